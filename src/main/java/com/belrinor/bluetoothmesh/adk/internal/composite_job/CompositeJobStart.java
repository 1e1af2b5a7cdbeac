/*
 * Marks where a composite job begins in a flow-control sequence; visiting it routes it to the
 * composite visitor's visitVisitableCompositeJob handler.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class CompositeJobStart<Job extends FlowControlVisitable, Res, Err> extends CompositeJobBase<Job, Res, Err> {
    @Override
    public CompositeJobStart<Job, Res, Err> cloneVisitable() {
        // As with the end marker, the copy shares callback and container by reference, so a start
        // marker and its clones track the same set of jobs.
        CompositeJobStart<Job, Res, Err> compositeJobStart = new CompositeJobStart<>();
        compositeJobStart.setCallback(this.getCallback());
        compositeJobStart.setJobsContainer(this.getJobsContainer());
        return compositeJobStart;
    }

    @Override
    public void accept(FlowControlVisitor controlVisitor) {
        controlVisitor.getCompositeControlVisitor().visitVisitableCompositeJob(this);
    }
}
