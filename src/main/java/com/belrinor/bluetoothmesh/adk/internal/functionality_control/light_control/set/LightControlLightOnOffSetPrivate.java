/*
 * Picks the job classes for a light control on/off set: one for sending it to a single element,
 * one for sending it to a group. Each call returns a new job with nothing set on it; the class
 * stays abstract, so a concrete subclass provides whatever else LightControlLightOnOffPrivate
 * requires.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlLightOnOffPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet} to an element or a group.
 */
public abstract class LightControlLightOnOffSetPrivate extends LightControlLightOnOffPrivate {

    /**
     * The raw LightControlElementJobBase type is returned; the request and status types come from
     * LightControlElementSetLightOnOffJob.
     */
    @Override
    public LightControlElementJobBase provideElementJob() {
        return new LightControlElementSetLightOnOffJob();
    }

    /**
     * A new group job is made on every call, so two sends of the same request never share one job.
     */
    @Override
    public LightControlGroupJobBase provideGroupJob() {
        return new LightControlGroupSetLightOnOffJob();
    }
}
