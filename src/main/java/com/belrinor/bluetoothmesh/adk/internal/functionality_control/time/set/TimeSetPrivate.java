/*
 * Fixes, for a time set, the answering stack event, the status made from its payload and the job
 * that carries the set to one element. It differs from TimeGetPrivate only in the job it returns;
 * both turn the same event into the same status class.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TIME_STATUS event, read as {@link TimeStatus}.
 */
public abstract class TimeSetPrivate extends TimeBasePrivate implements TimeSetRequestPrivate {

    @Override
    public TimeStatus createStatusFromResponse(TimeClientResponse response) {
        // Hands the raw response bytes to TimeStatusImpl, where any decoding happens.
        return new TimeStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
    }

    @Override
    public TimeSetElementJobBase provideElementJob() {
        // A new job per call.
        return new TimeSetElementJob();
    }
}
