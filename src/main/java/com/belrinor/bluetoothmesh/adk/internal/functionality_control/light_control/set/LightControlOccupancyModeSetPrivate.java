/*
 * Picks the job classes for a light control occupancy mode set, one for an element target and one
 * for a group target. Each call returns a new job with nothing set on it; the class is abstract,
 * so a subclass supplies the rest of LightControlOccupancyModePrivate.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlOccupancyModePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet} to an element or a group.
 */
public abstract class LightControlOccupancyModeSetPrivate extends LightControlOccupancyModePrivate {

    /**
     * The raw LightControlElementJobBase type is returned; the occupancy mode set and status types
     * come from the job class.
     */
    @Override
    public LightControlElementJobBase provideElementJob() {
        return new LightControlElementSetOccupancyModeJob();
    }

    /**
     * A fresh group job is made on each call, so no job is reused between sends.
     */
    @Override
    public LightControlGroupJobBase provideGroupJob() {
        return new LightControlGroupSetOccupancyModeJob();
    }
}
