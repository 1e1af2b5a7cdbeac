/*
 * Delivers a Light LC Occupancy Mode status, whether an occupancy report can turn the light on, to
 * light control callbacks.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Light LC Occupancy Mode status.
 */
public interface LightControlOccupancyModeStatus extends LightControlResponse {

    LightControlOccupancyMode getMode();
}
