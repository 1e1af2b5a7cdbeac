/*
 * Tracks a batch of child jobs until each has ended. Every end is filed, with its result or error,
 * into one of two lists and counted down from the list size; at zero both lists go to the end
 * callback. Subclasses point each job's own callback at jobEndWithSuccess or jobEndWithFailure
 * before handing the list to setJobs, since that call fixes the count.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerBase<Job extends FlowControlVisitable, Res, Err> {
    private final List<JobResult> endWithSuccess = new ArrayList<>();
    private final List<JobResult> endWithError = new ArrayList<>();
    private List<Job> jobs;
    private Integer tasksToDo;
    private final CompositeCallback<Job, Res, Err> endOfTasks;

    public JobsContainerBase(CompositeCallback<Job, Res, Err> endOfTasks) {
        this.endOfTasks = endOfTasks;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    /**
     * The count is taken from the list size; an empty list sets it to zero, and the end callback
     * fires at once.
     */
    public void setJobs(List<Job> jobs) {
        tasksToDo = jobs.size();
        this.jobs = jobs;
        if (tasksToDo == 0) {
            endOfTasks.callback(endWithSuccess, endWithError);
        }
    }

    private void decrementNumberOfTasksToDo() {
        // With three jobs, the third end takes the count from 1 to 0 and fires the callback once;
        // any later end takes it below zero and fires nothing.
        tasksToDo--;
        if (tasksToDo == 0) {
            endOfTasks.callback(endWithSuccess, endWithError);
        }
    }

    public CompositeCallback<Job, Res, Err> getEndOfTasks() {
        return endOfTasks;
    }

    public void jobEndWithFailure(Job job, Err error) {
        endWithError.add(new JobResult(job, error));
        decrementNumberOfTasksToDo();
    }

    public void jobEndWithSuccess(Job job, Res result) {
        endWithSuccess.add(new JobResult(job, result));
        decrementNumberOfTasksToDo();
    }

}
