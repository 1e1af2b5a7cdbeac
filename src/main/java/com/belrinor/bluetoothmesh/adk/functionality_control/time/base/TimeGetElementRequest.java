package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * A time get that can be sent to one element.
 */
public interface TimeGetElementRequest extends TimeRequest {
}
