/*
 * Sends a scheduler get request to a group. The job is acknowledged from construction, so each
 * reply from a group member is parsed into a scheduler status, and it is dispatched through the
 * scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerStatusImpl;

public class SchedulerGetGroupJob extends SchedulerGroupJob<SchedulerGet, SchedulerStatus> {

    public SchedulerGetGroupJob() {
        getFlags().setAcknowledged(true);
    }

    @Override
    public SchedulerGetGroupJob cloneVisitable() {
        // Carries over request, group and handler only; the new job starts uncanceled and
        // acknowledged.
        SchedulerGetGroupJob job = new SchedulerGetGroupJob();
        job.setRequest(this.getRequest());
        job.setGroup(this.getGroup());
        job.setHandler(this.getHandler());

        return job;
    }

    @Override
    protected SchedulerStatus createStatus(byte[] data) {
        return new SchedulerStatusImpl(data);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSchedulerVisitor().visit(this);
    }
}
