/*
 * Fixes, for a TAI-UTC delta get, the answering stack event, the status built from that event's
 * data and the job that sends the request to one element. TimeTaiUtcDeltaSetPrivate uses the same
 * event and status class, so a get and a set of the delta are decoded alike.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

/**
 * Answered by a TAI_UTC_DELTA_STATUS event, read as {@link TimeTaiUtcDeltaStatus}.
 */
public abstract class TimeTaiUtcDeltaGetPrivate extends TimeBasePrivate implements TimeGetElementRequestPrivate {

    @Override
    public TimeTaiUtcDeltaStatus createStatusFromResponse(TimeClientResponse response) {
        // No parsing happens here; TimeTaiUtcDeltaStatusImpl receives the raw response bytes.
        return new TimeTaiUtcDeltaStatusImpl(response.getData());
    }

    @Override
    public TimeCallback.EVENT_TYPE getEventType() {
        return TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
    }

    @Override
    public TimeGetElementJobBase provideElementJob() {
        // Returns a new job per call, typed only as the raw base.
        return new TimeTaiUtcDeltaGetElementJob();
    }
}
