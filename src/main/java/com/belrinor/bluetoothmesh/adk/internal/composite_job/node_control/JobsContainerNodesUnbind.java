/*
 * Prepares a batch of group-unbind jobs for the shared countdown. Each job's callback is set to
 * file that job as failed with its error type or as done with a null result, and the wired list
 * then starts the base countdown.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.node_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerNodesUnbind extends JobsContainerBase<NodeControlUnbindGroupJob, Object, ErrorType> {

    public JobsContainerNodesUnbind(CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType> endOfUnbindGroup) {
        super(endOfUnbindGroup);
    }

    @Override
    public void setJobs(List<NodeControlUnbindGroupJob> unbindGroupJobs) {
        List<NodeControlUnbindGroupJob> initializedJobs = new ArrayList<>();

        for(final NodeControlUnbindGroupJob job : unbindGroupJobs){
            // The callback captures this job, so ends are counted per job and the caller hears of
            // the batch through the container's end callback.
            job.setCallback(new NodeControlCallback() {
                @Override
                public void error(ErrorType errorType) {
                    jobEndWithFailure(job, errorType);
                }

                @Override
                public void succeed() {
                    jobEndWithSuccess(job, null);
                }
            });
            initializedJobs.add(job);
        }
        // An empty list makes the base fire the end callback at once, with two empty lists.
        super.setJobs(initializedJobs);
    }
}
