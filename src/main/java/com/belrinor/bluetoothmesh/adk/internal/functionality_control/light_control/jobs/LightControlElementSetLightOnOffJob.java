/*
 * Builds the job that sets the light on/off state of one element and reads its reply as an on/off
 * status. Dispatch goes through accept to the light control visitor, cloneVisitable makes a second
 * job with the same group, state, flags, callback and element, and createStatus wraps each reply
 * payload; the request and status types are fixed by the generic parameters of
 * LightControlElementJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlElementSetLightOnOffJob extends LightControlElementJobBase<LightControlLightOnOffSet, LightControlLightOnOffStatus> {

    /**
     * The overload of visit is chosen from this class at compile time, so the light control
     * visitor runs its element on/off set handling.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // A new job is built and filled through the setters; only these five values are carried
        // over.
        LightControlElementSetLightOnOffJob job = new LightControlElementSetLightOnOffJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setCallback(getCallback());
        job.setElement(getElement());
        return job;
    }

    @Override
    protected LightControlLightOnOffStatus createStatus(byte[] data) {
        return new LightControlLightOnOffStatusImpl(data);
    }
}
