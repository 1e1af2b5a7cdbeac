package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Light LC Property status: one controller property and its raw value.
 */
public interface LightControlPropertyStatus extends LightControlResponse {

    int getPropertyId();

    /**
     * Raw bytes, not decoded; their layout depends on the property id.
     */
    byte[] getPropertyValue();
}
