package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;

/**
 * Hook a time set supplies to create the job that sends it to one element.
 */
public interface TimeSetRequestPrivate {

    /**
     * Implementations build a new job on each call, so each element gets its own job.
     */
    TimeSetElementJobBase provideElementJob();
}
