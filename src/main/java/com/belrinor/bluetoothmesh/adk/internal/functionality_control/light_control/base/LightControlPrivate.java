/*
 * Defines what each kind of light control request must provide: the callback event type it waits
 * for, a typed status built from a matching response, and the element and group jobs that carry
 * the request. matchesResponse filters incoming responses by event type only, and subclasses may
 * narrow it further.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

@SuppressWarnings("ALL")
public abstract class LightControlPrivate {
    public boolean matchesResponse(LightControlClientResponse response) {
        return response.getEventType() == getEventType();
    }

    public abstract LightControlCallback.EVENT_TYPE getEventType();
    /**
     * T is inferred from the caller's target type, while each subclass shown returns one fixed
     * status class, so the caller has to expect that class.
     */
    public abstract <T extends LightControlResponse> T createStatusFromResponse(LightControlClientResponse response);

    public abstract LightControlElementJobBase provideElementJob();
    public abstract LightControlGroupJobBase provideGroupJob();
}
