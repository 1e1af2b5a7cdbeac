package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * TAI-UTC Delta status: the current and the upcoming TAI-UTC delta and when it changes.
 */
public interface TimeTaiUtcDeltaStatus extends TimeResponse {

    int getTaiUtcDeltaCurrent();

    int getTaiUtcDeltaNew();

    /**
     * The TAI time at which getTaiUtcDeltaNew replaces getTaiUtcDeltaCurrent.
     */
    long getTaiOfDeltaChange();
}
