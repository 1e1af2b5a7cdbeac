/*
 * Describes one kind of time status: subclasses name the event type they expect and build a typed
 * status from a matching TimeClientResponse.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

public abstract class TimeBasePrivate {
    public abstract <T extends TimeResponse> T createStatusFromResponse(TimeClientResponse response);

    public abstract TimeCallback.EVENT_TYPE getEventType();

    /**
     * A null response throws NullPointerException here.
     */
    public boolean matchesResponse(TimeClientResponse response){
        return response.getEventType() == this.getEventType();
    }
}
