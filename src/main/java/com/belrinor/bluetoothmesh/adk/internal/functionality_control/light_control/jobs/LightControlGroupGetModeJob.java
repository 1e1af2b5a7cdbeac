/*
 * Builds the job that asks a whole group for its light control mode and turns each reply payload
 * into a mode status. The light control visitor is reached through accept, cloneVisitable makes a
 * second job with the same group, state, flags and handler, and the rest comes from
 * LightControlGroupJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlGroupGetModeJob extends LightControlGroupJobBase<LightControlModeGet, LightControlModeStatus> {

    /**
     * The visitor overload for a group mode get is the one selected, because of this class's
     * static type.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Only group, state, flags and handler pass to the new job; values set through other
        // setters do not.
        LightControlGroupGetModeJob job = new LightControlGroupGetModeJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setHandler(getHandler());
        return job;
    }

    @Override
    protected LightControlModeStatus createStatus(byte[] data) {
        return new LightControlModeStatusImpl(data);
    }
}
