/*
 * Links the mode status event to its parser. getEventType sets which responses the inherited
 * matchesResponse accepts, and createStatusFromResponse reads an accepted response's data into a
 * LightControlModeStatusImpl. Subclasses supply the element and group jobs that send the request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

@SuppressWarnings("ALL")
public abstract class LightControlModePrivate extends LightControlPrivate {
    @Override
    public LightControlModeStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlModeStatusImpl(response.getData());
    }

    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_MODE_STATUS;
    }
}
