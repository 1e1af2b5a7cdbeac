/*
 * Expands a composite job inside the flow control queue. Each child job from the job's container
 * is enqueued, then an end marker that shares the start job's callback and container, and only
 * then is the start job reported done.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobEnd;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

import java.util.List;

public class CompositeControlVisitor extends FlowControlSubVisitor {

    public CompositeControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    public void visitEndOfCompositeJob(CompositeJobEnd job) {
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visitVisitableCompositeJob(CompositeJobStart job) {
        for (FlowControlVisitable jobItem : (List<FlowControlVisitable>) job.getJobsContainer().getJobs()) {
            getVisitor().getFlowControl().enqueueJob(jobItem);
        }

        // Enqueued after every child, so the marker follows them in enqueue order and carries the
        // original callback and container forward.
        CompositeJobBase compositeJobEnd = new CompositeJobEnd<>();
        compositeJobEnd.setCallback(job.getCallback());
        compositeJobEnd.setJobsContainer(job.getJobsContainer());

        getVisitor().getFlowControl().enqueueJob(compositeJobEnd);

        getVisitor().getFlowControl().jobDone(job, null, null);
    }
}
