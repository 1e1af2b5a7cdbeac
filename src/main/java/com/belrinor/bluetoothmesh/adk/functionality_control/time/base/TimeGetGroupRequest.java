package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * A time get that can be sent to a group.
 */
public interface TimeGetGroupRequest extends TimeRequest {
}
