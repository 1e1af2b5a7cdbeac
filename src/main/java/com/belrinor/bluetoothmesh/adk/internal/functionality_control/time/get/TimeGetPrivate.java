/*
 * Fixes, for a time get, the three choices TimeBasePrivate leaves open: which stack event answers
 * it, how that event's bytes become a status, and which job sends it to one element.
 * TimeSetPrivate makes the same first two choices, so a get and a set of the time share one status
 * format.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_STATUS event, read as {@link TimeStatus}.
 */
public abstract class TimeGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate {

    @Override
    public TimeStatus createStatusFromResponse(TimeClientResponse response) {
        return new TimeStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
    }

    @Override
    public TimeGetElementJobBase provideElementJob() {
        // Builds a new job on each call rather than reusing one.
        return new TimeGetElementJob();
    }
}
