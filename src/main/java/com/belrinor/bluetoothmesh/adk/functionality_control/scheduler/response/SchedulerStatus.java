package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

/**
 * Scheduler Status: which entries of the schedule register are defined.
 */
public interface SchedulerStatus extends SchedulerResponse {

    /**
     * @return bit field of the defined entries, bit n set for entry n
     */
    int getSchedules();
}
