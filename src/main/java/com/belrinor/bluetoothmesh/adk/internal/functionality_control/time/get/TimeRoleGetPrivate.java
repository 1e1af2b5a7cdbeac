/*
 * Fixes, for a time role get, which stack event answers it, how that event's payload becomes a
 * status and which job carries it to a single element. The event and status class match
 * TimeRoleSetPrivate, so both requests are read the same way.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_ROLE_STATUS event, read as {@link TimeRoleStatus}.
 */
public abstract class TimeRoleGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate {

    @Override
    public TimeRoleStatus createStatusFromResponse(TimeClientResponse response) {
        // The payload goes unchanged to TimeRoleStatusImpl, which does any parsing.
        return new TimeRoleStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
    }

    @Override
    public TimeGetElementJobBase provideElementJob() {
        // A fresh job each call; none is kept or shared.
        return new TimeRoleGetElementJob();
    }
}
