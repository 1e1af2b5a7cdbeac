/*
 * Builds the job that asks a whole group for its occupancy mode and turns each reply payload into
 * an occupancy mode status. accept hands the job to the light control visitor, cloneVisitable
 * makes a second job with the same group, state, flags and handler, and all other behaviour,
 * including how replies are gathered, comes from LightControlGroupJobBase.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class LightControlGroupGetOccupancyModeJob extends LightControlGroupJobBase<LightControlOccupancyModeGet, LightControlOccupancyModeStatus> {

    /**
     * The overload of visit is picked from this class at compile time, so the group occupancy mode
     * get handling runs.
     */
    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlLightControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone gets group, state, flags and handler; a group job has no element, so none is
        // copied.
        LightControlGroupGetOccupancyModeJob job = new LightControlGroupGetOccupancyModeJob();
        job.setGroup(getGroup());
        job.setState(getState());
        job.setFlags(getFlags());
        job.setHandler(getHandler());
        return job;
    }

    @Override
    protected LightControlOccupancyModeStatus createStatus(byte[] data) {
        return new LightControlOccupancyModeStatusImpl(data);
    }
}
