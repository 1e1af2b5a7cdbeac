/*
 * Links the light control light on/off get to its jobs: one hook serves a single element and the
 * other a group, and each builds a new job, so no two calls share a job object.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlLightOnOffPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet} to an element or a group.
 */
public abstract class LightControlLightOnOffGetPrivate extends LightControlLightOnOffPrivate {

    @Override
    public LightControlElementJobBase provideElementJob() {
        // Returns a new LightControlElementGetOnOffJob, typed only as its
        // LightControlElementJobBase base.
        return new LightControlElementGetOnOffJob();
    }

    @Override
    public LightControlGroupJobBase provideGroupJob() {
        // Group counterpart: returns a new LightControlGroupGetLightOnOffJob on each call.
        return new LightControlGroupGetLightOnOffJob();
    }
}
