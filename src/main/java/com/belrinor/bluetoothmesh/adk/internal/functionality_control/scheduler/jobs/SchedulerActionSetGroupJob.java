/*
 * Sends a scheduler action set request to a group. Acknowledgement comes from flags set by the
 * caller, replies are decoded into scheduler action status objects, and the job is dispatched
 * through the scheduler visitor.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;

public class SchedulerActionSetGroupJob extends SchedulerGroupJob<SchedulerActionSet, SchedulerActionStatus> {
    @Override
    public SchedulerActionSetGroupJob cloneVisitable() {
        SchedulerActionSetGroupJob job = new SchedulerActionSetGroupJob();
        job.setRequest(this.getRequest());
        job.setGroup(this.getGroup());
        job.setHandler(this.getHandler());
        // The copy shares the original's flags object, so acknowledgement set on either job
        // applies to both. The cancel flag is not copied.
        job.setFlags(this.getFlags());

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
