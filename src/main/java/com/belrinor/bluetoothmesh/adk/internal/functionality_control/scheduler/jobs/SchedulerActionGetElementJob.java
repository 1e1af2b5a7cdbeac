/*
 * Sends a scheduler action get request to one element and decodes the reply as a scheduler action
 * status. The constructor marks the job acknowledged, so the inherited handleResult parses the
 * reply through createStatus instead of reporting success with no status. accept hands the job to
 * the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionGetElementJob extends SchedulerElementJob<SchedulerActionGet, SchedulerActionStatus> {

    public SchedulerActionGetElementJob() {
        getFlags().setAcknowledged(true);
    }

    @Override
    public SchedulerActionGetElementJob cloneVisitable() {
        // The copy gets the same request, element, group and callback but not the flags object;
        // its own constructor sets acknowledged again.
        SchedulerActionGetElementJob job = new SchedulerActionGetElementJob();
        job.setRequest(this.getRequest());
        job.setElement(this.getElement());
        job.setGroup(this.getGroup());
        job.setCallback(this.getCallback());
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
