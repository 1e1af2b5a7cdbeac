/*
 * Builds the job that sets the light control mode of one element and reads its reply as a mode
 * status. The light control visitor is reached through accept, cloneVisitable makes a second job
 * with the same group, state, flags, callback and element, and createStatus wraps each reply
 * payload; the rest of the job comes from LightControlElementJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlElementSetModeJob extends LightControlElementJobBase<LightControlModeSet, LightControlModeStatus> {

    /**
     * visit(this) resolves to the visitor overload for this exact job class, the element mode set.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone is a separate job holding the same group, state, flags, callback and element;
        // no other value is copied.
        LightControlElementSetModeJob job = new LightControlElementSetModeJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setCallback(getCallback());
        job.setElement(getElement());
        return job;
    }

    @Override
    protected LightControlModeStatus createStatus(byte[] data) {
        return new LightControlModeStatusImpl(data);
    }
}
