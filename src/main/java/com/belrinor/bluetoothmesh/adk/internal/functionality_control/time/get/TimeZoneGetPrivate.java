/*
 * Fixes, for a time zone get, which stack event answers it, how its data turns into a status and
 * which job sends it to one element. TimeZoneSetPrivate picks the same event and status class, so
 * both are read through one path.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_ZONE_STATUS event, read as {@link TimeZoneStatus}.
 */
public abstract class TimeZoneGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate {

    @Override
    public TimeZoneStatus createStatusFromResponse(TimeClientResponse response) {
        // The bytes of the response go as they are to TimeZoneStatusImpl.
        return new TimeZoneStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }

    @Override
    public TimeGetElementJobBase provideElementJob() {
        // Each call creates a separate job object.
        return new TimeZoneGetElementJob();
    }
}
