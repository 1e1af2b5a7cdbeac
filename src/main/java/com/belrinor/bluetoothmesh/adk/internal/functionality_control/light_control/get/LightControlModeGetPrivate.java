/*
 * Links the light control mode get to its jobs: each hook builds a new job on every call, one for
 * a single element and one for a whole group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlModePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet} to an element or a group.
 */
public abstract class LightControlModeGetPrivate extends LightControlModePrivate {

    @Override
    public LightControlElementJobBase provideElementJob() {
        // Built with no arguments; group, element, state, flags and callback reach it through the
        // setters that its cloneVisitable also uses.
        return new LightControlElementGetModeJob();
    }

    @Override
    public LightControlGroupJobBase provideGroupJob() {
        // Returns a new group mode job on each call, typed as LightControlGroupJobBase.
        return new LightControlGroupGetModeJob();
    }
}
