/*
 * Links the occupancy mode status event to its parser. getEventType decides which responses the
 * inherited matchesResponse accepts, and createStatusFromResponse turns an accepted response's
 * data into a LightControlOccupancyModeStatusImpl. The jobs that send the request come from
 * subclasses.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlOccupancyModeStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

@SuppressWarnings("ALL")
public abstract class LightControlOccupancyModePrivate extends LightControlPrivate {
    @Override
    public LightControlOccupancyModeStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlOccupancyModeStatusImpl(response.getData());
    }

    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        // Only responses carrying this event type pass matchesResponse.
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_OM_STATUS;
    }
}
