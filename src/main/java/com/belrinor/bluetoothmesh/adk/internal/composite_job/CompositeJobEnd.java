/*
 * Marks where a composite job ends in a flow-control sequence; visiting it routes it to the
 * composite visitor's end-of-job handler.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class CompositeJobEnd<Job extends FlowControlVisitable, Res, Err> extends CompositeJobBase<Job, Res, Err> {

    @Override
    public CompositeJobEnd<Job, Res, Err> cloneVisitable() {
        // The copy shares this marker's callback and container objects by reference, so every copy
        // reports into one job count.
        CompositeJobEnd<Job, Res, Err> compositeJobEnd = new CompositeJobEnd<>();
        compositeJobEnd.setCallback(this.getCallback());
        compositeJobEnd.setJobsContainer(this.getJobsContainer());
        return compositeJobEnd;
    }

    @Override
    public void accept(FlowControlVisitor controlVisitor) {
        controlVisitor.getCompositeControlVisitor().visitEndOfCompositeJob(this);
    }

}
