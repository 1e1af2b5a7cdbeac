package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time Zone status: the current and the upcoming local time zone offset and when it changes.
 */
public interface TimeZoneStatus extends TimeResponse {

    int getTimeZoneOffsetCurrent();

    int getTimeZoneOffsetNew();

    /**
     * The TAI time at which getTimeZoneOffsetNew replaces getTimeZoneOffsetCurrent.
     */
    long getTaiOfZoneChange();
}
