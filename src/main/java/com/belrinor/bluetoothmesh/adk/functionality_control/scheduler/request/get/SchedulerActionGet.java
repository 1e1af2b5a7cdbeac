package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get;

import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerActionGetPrivate;

/**
 * Scheduler Action Get message: reads one entry of the schedule register.
 */
public class SchedulerActionGet extends SchedulerActionGetPrivate {

    private final int index;

    /**
     * @param index index of the entry in the schedule register, 0-15
     */
    public SchedulerActionGet(int index) {
        // Stored unchecked: an index outside 0-15 is kept as given, not rejected here.
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
