package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

/**
 * A status reported by a scheduler server.
 */
public interface SchedulerResponse {
}
