/*
 * Picks the job classes for a light control mode set, one for an element target and one for a
 * group target. Every call returns a new job with no values set; the class is abstract, leaving
 * the rest of LightControlModePrivate to a subclass.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlModePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet} to an element or a group.
 */
public abstract class LightControlModeSetPrivate extends LightControlModePrivate {

    /**
     * The raw LightControlElementJobBase type is returned; the mode set and mode status types are
     * fixed by the job class.
     */
    @Override
    public LightControlElementJobBase provideElementJob() {
        return new LightControlElementSetModeJob();
    }

    /**
     * Each call builds a fresh group job, so separate sends do not share job state.
     */
    @Override
    public LightControlGroupJobBase provideGroupJob() {
        return new LightControlGroupSetModeJob();
    }
}
