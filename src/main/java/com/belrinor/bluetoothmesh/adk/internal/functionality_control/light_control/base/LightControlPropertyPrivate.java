/*
 * Handles the property status event, where a response has to match both the event type and the
 * property being asked about. matchesResponse parses the response data into a
 * LightControlPropertyStatusImpl to read its property ID and compares that ID with propertyID,
 * which subclasses set before responses arrive.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlPropertyStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status.LightControlPropertyStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;

@SuppressWarnings("ALL")
public abstract class LightControlPropertyPrivate extends LightControlPrivate {
    /**
     * Compared against the 16-bit ID that LightControlPropertyStatusImpl reads from the first two
     * response bytes.
     */
    protected int propertyID;

    @Override
    public LightControlPropertyStatus createStatusFromResponse(LightControlClientResponse response) {
        return new LightControlPropertyStatusImpl(response.getData());
    }

    @Override
    public LightControlCallback.EVENT_TYPE getEventType() {
        return LightControlCallback.EVENT_TYPE.MESH_LC_EVENT_PROPERTY_STATUS;
    }

    @Override
    public boolean matchesResponse(LightControlClientResponse response) {
        if (response.getEventType() == getEventType()) {
            // Example: with propertyID 5, a property status for ID 7 returns false, while a
            // propertyID of 0 accepts it.
            LightControlPropertyStatusImpl status = new LightControlPropertyStatusImpl(response.getData());
            // a property ID of 0 matches any property status
            if (status.getPropertyId() == propertyID || propertyID == 0)
                return true;
        }

        return false;
    }
}
