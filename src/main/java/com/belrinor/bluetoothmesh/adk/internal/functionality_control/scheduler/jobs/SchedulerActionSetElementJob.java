/*
 * Sends a scheduler action set request to one element. Unlike the get job, it leaves
 * acknowledgement to flags supplied by the caller, and a parsed reply becomes a scheduler action
 * status. Dispatch goes through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionSetElementJob extends SchedulerElementJob<SchedulerActionSet, SchedulerActionStatus> {

    @Override
    public SchedulerActionSetElementJob cloneVisitable() {
        SchedulerActionSetElementJob job = new SchedulerActionSetElementJob();
        job.setRequest(this.getRequest());
        job.setElement(this.getElement());
        job.setGroup(this.getGroup());
        job.setCallback(this.getCallback());
        // Assigns the same flags object rather than a copy, so the clone and the original share
        // one acknowledged setting, and a change through either is seen by both.
        job.setFlags(this.getFlags());

        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }

    @Override
    protected SchedulerActionStatus createStatus(byte[] data) {
        return new SchedulerActionImpl(data);
    }
}
