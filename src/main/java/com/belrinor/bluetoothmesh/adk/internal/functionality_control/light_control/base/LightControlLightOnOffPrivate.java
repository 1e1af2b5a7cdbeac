/*
 * Links the light on/off status event to its status parser. getEventType names the event that the
 * inherited matchesResponse accepts. createStatusFromResponse turns the data of an accepted
 * response into a LightControlLightOnOffStatusImpl. Concrete subclasses still have to supply the
 * element job and the group job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlLightOnOffStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

@SuppressWarnings("ALL")
public abstract class LightControlLightOnOffPrivate extends LightControlPrivate {
    @Override
    public LightControlLightOnOffStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlLightOnOffStatusImpl(response.getData());
    }

    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        // matchesResponse in the base class compares incoming events against this value alone.
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_LIGHT_ONOFF_STATUS;
    }
}
