/*
 * Links the light control property get to its jobs: each hook builds a new job on every call, one
 * for a single element and one for a whole group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPropertyPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet} to an element or a group.
 */
public abstract class LightControlPropertyGetPrivate extends LightControlPropertyPrivate {

    @Override
    public LightControlElementJobBase provideElementJob() {
        // Returns a new LightControlElementGetPropertyJob, typed only as its
        // LightControlElementJobBase base.
        return new LightControlElementGetPropertyJob();
    }

    @Override
    public LightControlGroupJobBase provideGroupJob() {
        // Group counterpart: returns a new LightControlGroupGetPropertyJob on each call.
        return new LightControlGroupGetPropertyJob();
    }
}
