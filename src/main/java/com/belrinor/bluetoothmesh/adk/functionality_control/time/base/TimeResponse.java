package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * A status reported by a time server.
 */
public interface TimeResponse {
}
