/*
 * Builds the job that asks a whole group for a light control property and turns each reply payload
 * into a property status. Dispatch goes through accept to the light control visitor,
 * cloneVisitable makes a second job with the same group, state, flags and handler, and the rest
 * comes from LightControlGroupJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlGroupGetPropertyJob extends LightControlGroupJobBase<LightControlPropertyGet, LightControlPropertyStatus> {

    /**
     * Because this is statically a LightControlGroupGetPropertyJob, the visitor's overload for a
     * group property get is called.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Only these four values reach the copy; anything else set on this job starts unset there.
        LightControlGroupGetPropertyJob job = new LightControlGroupGetPropertyJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setHandler(getHandler());
        return job;
    }

    @Override
    protected LightControlPropertyStatus createStatus(byte[] data) {
        return new LightControlPropertyStatusImpl(data);
    }
}
