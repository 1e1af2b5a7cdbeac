/*
 * Sends a scheduler action get request to a group. The job is marked acknowledged in its
 * constructor, so each reply is decoded by createStatus into a scheduler action status. Dispatch
 * goes through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionGetGroupJob extends SchedulerGroupJob<SchedulerActionGet, SchedulerActionStatus> {

    public SchedulerActionGetGroupJob() {
        getFlags().setAcknowledged(true);
    }

    @Override
    public SchedulerActionGetGroupJob cloneVisitable() {
        // Request, group and handler are carried over. The cancel flag is not, so the copy starts
        // uncanceled, and acknowledgement comes from the constructor.
        SchedulerActionGetGroupJob job = new SchedulerActionGetGroupJob();
        job.setRequest(this.getRequest());
        job.setGroup(this.getGroup());
        job.setHandler(this.getHandler());
        return job;
    }

    @Override
    protected SchedulerActionStatus createStatus(byte[] data) {
        return new SchedulerActionImpl(data);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }
}
