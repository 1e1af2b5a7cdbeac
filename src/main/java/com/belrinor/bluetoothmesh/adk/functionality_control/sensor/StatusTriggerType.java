package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

/**
 * Unit of the status trigger deltas of a sensor cadence; the ordinal is the Status Trigger Type bit.
 */
public enum StatusTriggerType {
    /**
     * Deltas are in the units of the sensor property value.
     */
    VALUE,
    /**
     * Deltas are percentages, in steps of 0.01 %.
     */
    PERCENTAGE
}
