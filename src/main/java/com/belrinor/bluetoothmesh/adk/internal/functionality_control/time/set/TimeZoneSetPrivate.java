/*
 * Fixes, for a time zone set, the stack event that answers it, the status read from that event and
 * the job sending it to one element. Only the job separates it from TimeZoneGetPrivate, which
 * returns the same event type and status class.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_ZONE_STATUS event, read as {@link TimeZoneStatus}.
 */
public abstract class TimeZoneSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeZoneStatus createStatusFromResponse(TimeClientResponse response) {
        // TimeZoneStatusImpl gets the response bytes untouched.
        return new TimeZoneStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }

    @Override
    public TimeSetElementJobBase provideElementJob() {
        // A fresh job for every call, typed as the raw set job base.
        return new TimeZoneSetElementJob();
    }
}
