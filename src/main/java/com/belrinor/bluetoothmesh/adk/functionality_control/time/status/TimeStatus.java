package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time status: the TAI time of the element and how it relates to UTC and local time.
 */
public interface TimeStatus extends TimeResponse {

    long getTaiSeconds();

    /**
     * The fractional part of the second, read together with getTaiSeconds.
     */
    int getSubseconds();

    int getUncertainty();

    boolean getTimeAuthority();

    int getTaiUtcDelta();

    int getTimeZoneOffset();
}
