/*
 * Links the light control occupancy mode get to its jobs: each hook builds a new job on every
 * call, one for a single element and one for a whole group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlOccupancyModePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet} to an element or a group.
 */
public abstract class LightControlOccupancyModeGetPrivate extends LightControlOccupancyModePrivate {

    @Override
    public LightControlElementJobBase provideElementJob() {
        // Built with no arguments; group, element, state, flags and callback reach it through the
        // setters that its cloneVisitable also uses.
        return new LightControlElementGetOccupancyModeJob();
    }

    @Override
    public LightControlGroupJobBase provideGroupJob() {
        // Returns a new group occupancy mode job on each call, typed as LightControlGroupJobBase.
        return new LightControlGroupGetOccupancyModeJob();
    }
}
