/*
 * Sends a scheduler get request to one element and decodes the reply into a scheduler status. The
 * constructor sets acknowledged, which makes the inherited handleResult parse the reply. accept
 * routes the job to the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerStatusImpl;

public class SchedulerGetElementJob extends SchedulerElementJob<SchedulerGet, SchedulerStatus> {

    public SchedulerGetElementJob() {
        getFlags().setAcknowledged(true);
    }

    @Override
    public SchedulerGetElementJob cloneVisitable() {
        // The copy reuses request, element, group and callback. Flags are not copied, but the
        // copy's own constructor marks it acknowledged.
        SchedulerGetElementJob job = new SchedulerGetElementJob();
        job.setRequest(this.getRequest());
        job.setElement(this.getElement());
        job.setGroup(this.getGroup());
        job.setCallback(this.getCallback());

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
