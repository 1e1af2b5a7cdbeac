/*
 * Fixes, for a time role set, the stack event that answers it, the status built from that event
 * and the job that sends it to one element. Only the job type differs from TimeRoleGetPrivate; the
 * event and status class are the same, so a set is answered like a get.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_ROLE_STATUS event, read as {@link TimeRoleStatus}.
 */
public abstract class TimeRoleSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeRoleStatus createStatusFromResponse(TimeClientResponse response) {
        return new TimeRoleStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
    }

    @Override
    public TimeSetElementJobBase provideElementJob() {
        // Returned as a TimeSetElementJobBase, as TimeSetRequestPrivate requires; a new one each
        // call.
        return new TimeRoleSetElementJob();
    }
}
