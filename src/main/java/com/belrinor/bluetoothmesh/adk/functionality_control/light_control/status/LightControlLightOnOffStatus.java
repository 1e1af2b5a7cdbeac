/*
 * Delivers a Light LC Light OnOff status, as present and target states plus a remaining time, to
 * light control callbacks typed on LightControlResponse.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Light LC Light OnOff status.
 */
public interface LightControlLightOnOffStatus extends LightControlResponse {

    LightControlLightOnOff getPresentLightOnOff();

    LightControlLightOnOff getTargetLightOnOff();

    /**
     * Boxed type, so the value may be null.
     */
    Integer getRemainingTime();
}
