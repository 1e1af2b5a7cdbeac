/*
 * Reads a scheduler status payload once in the constructor and keeps the resulting 16-bit value
 * for getSchedules.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

/**
 * Scheduler status parsed from its payload, the 16-bit schedule register bit field.
 */
public class SchedulerStatusImpl implements SchedulerStatus {

    /**
     * Read once in the constructor and never changed.
     */
    private final int schedules;

    public SchedulerStatusImpl(byte[] statusData) {
        // A null array or one shorter than two bytes throws before any read; a one-byte payload
        // fails here, while bytes past the first two are not checked.
        if (statusData == null || statusData.length < 2) {
            throw new IllegalArgumentException("Scheduler status data too short");
        }
        // Converts the two bytes at offset 0 with Utils.convertUint16ToInt, whose byte order is
        // set by that helper.
        schedules = Utils.convertUint16ToInt(statusData, 0);
    }

    @Override
    public int getSchedules() {
        return schedules;
    }
}
