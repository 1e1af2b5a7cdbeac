package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get;

import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerGetPrivate;

/**
 * Scheduler Get message: reads which entries of the schedule register are defined.
 */
public class SchedulerGet extends SchedulerGetPrivate {
}
