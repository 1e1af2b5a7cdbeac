/*
 * Lists the kinds of generic set request, from on/off and level through power, location, property,
 * lightness and CTL settings. The constants carry no explicit codes, only their declaration order.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Kinds of generic set requests carried by GenericRequest.
 */
public enum GenericRequestType {
    ON_OFF,
    ON_POWER_UP,
    TRANSITION_TIME,
    LEVEL,
    LEVEL_DELTA,
    LEVEL_MOVE,
    LEVEL_HALT,
    POWER_LEVEL,
    POWER_LEVEL_DEFAULT,
    POWER_LEVEL_RANGE,
    LOCATION_GLOBAL,
    LOCATION_LOCAL,
    PROPERTY_USER,
    PROPERTY_ADMIN,
    PROPERTY_MANUF,
    LIGHTNESS_ACTUAL,
    LIGHTNESS_LINEAR,
    LIGHTNESS_DEFAULT,
    LIGHTNESS_RANGE,
    CTL,
    CTL_TEMPERATURE,
    CTL_DEFAULT,
    CTL_TEMPERATURE_RANGE
}
