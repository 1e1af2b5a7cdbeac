/*
 * Delivers a Light LC Mode status, whether the lightness controller is running, to callbacks typed
 * on LightControlResponse.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Light LC Mode status.
 */
public interface LightControlModeStatus extends LightControlResponse {

    LightControlMode getMode();
}
