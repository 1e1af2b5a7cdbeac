package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

/**
 * Common type of the sensor group handlers, by which their registrations are removed from the
 * sensor adapter.
 */
public interface ControlGroupHandlerPrivate {
}
