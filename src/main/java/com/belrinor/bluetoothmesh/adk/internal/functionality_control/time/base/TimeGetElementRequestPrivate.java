package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;

/**
 * Hook a time get supplies to create the job that sends it to one element.
 */
public interface TimeGetElementRequestPrivate {

    /**
     * Offers only an element job; this hook has no group job.
     */
    TimeGetElementJobBase provideElementJob();
}
