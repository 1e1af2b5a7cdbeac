/*
 * Holds what the start and end markers of a composite job share: the callback for the batch's end
 * and the container of its child jobs. A timeout on either marker is passed on to every child job
 * in that container.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

public abstract class CompositeJobBase<Job extends FlowControlVisitable, Res, Err> extends JobBase {

    private CompositeCallback<Job, Res, Err> callback;
    private JobsContainerBase<Job, Res, Err> jobsContainer;

    public CompositeCallback<Job, Res, Err> getCallback() {
        return callback;
    }

    public JobsContainerBase<Job, Res, Err> getJobsContainer() {
        return jobsContainer;
    }

    public void setCallback(CompositeCallback<Job, Res, Err> callback) {
        this.callback = callback;
    }

    public void setJobsContainer(JobsContainerBase<Job, Res, Err> jobsContainer) {
        this.jobsContainer = jobsContainer;
    }

    @Override
    public void timeout() {
        // Needs the container and its job list set first; before setJobs runs on the container,
        // getJobs returns null and this loop throws.
        for (Job job: jobsContainer.getJobs())
            job.timeout();
    }
}
