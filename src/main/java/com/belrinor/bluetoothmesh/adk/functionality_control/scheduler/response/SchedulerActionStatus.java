package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;

/**
 * Scheduler Action Status: one entry of the schedule register.
 */
public interface SchedulerActionStatus extends SchedulerResponse, SchedulerAction {
}
