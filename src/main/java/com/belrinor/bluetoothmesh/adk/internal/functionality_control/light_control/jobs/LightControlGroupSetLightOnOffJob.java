/*
 * Builds the job that sets the light on/off state for a whole group and reads each reply as an
 * on/off status. The job reaches the light control visitor through accept, cloneVisitable makes a
 * second job with the same group, state, flags and handler, and all other behaviour comes from
 * LightControlGroupJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlGroupSetLightOnOffJob extends LightControlGroupJobBase<LightControlLightOnOffSet, LightControlLightOnOffStatus> {

    /**
     * visit(this) resolves to the visitor overload for the group on/off set.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // A new job receives group, state, flags and handler; no callback or element is involved
        // for a group target.
        LightControlGroupSetLightOnOffJob job = new LightControlGroupSetLightOnOffJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setHandler(getHandler());
        return job;
    }

    @Override
    protected LightControlLightOnOffStatus createStatus(byte[] data) {
        return new LightControlLightOnOffStatusImpl(data);
    }
}
