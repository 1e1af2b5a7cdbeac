/*
 * Picks the job classes for a light control property set, one for an element target and one for a
 * group target. Each call returns a new job with no values set; the class is abstract, leaving the
 * rest of LightControlPropertyPrivate to a subclass.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPropertyPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;

/**
 * Supplies the jobs that send a {@link com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet} to an element or a group.
 */
public abstract class LightControlPropertySetPrivate extends LightControlPropertyPrivate {

    /**
     * The raw LightControlElementJobBase type is returned; the property set and property status
     * types are fixed by the job class.
     */
    @Override
    public LightControlElementJobBase provideElementJob() {
        return new LightControlElementSetPropertyJob();
    }

    /**
     * Every call builds a new group job, so repeated sends never share one.
     */
    @Override
    public LightControlGroupJobBase provideGroupJob() {
        return new LightControlGroupSetPropertyJob();
    }
}
