package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import java.util.Comparator;

/**
 * Orders jobs by priority, the first declared priority first.
 */
class FlowControlVisitableComparator implements Comparator<FlowControlVisitable> {

    @Override
    public int compare(FlowControlVisitable o1, FlowControlVisitable o2) {
        // Equal priorities compare as 0, so order within one priority is left to the queue.
        return o1.getPriority().compareTo(o2.getPriority());
    }
}
