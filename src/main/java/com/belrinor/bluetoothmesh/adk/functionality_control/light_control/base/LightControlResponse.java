package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

/**
 * A status reported by a light lightness controller (LC) server.
 */
public interface LightControlResponse {
}
