package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

/**
 * A time set; the reply is the matching status.
 */
public interface TimeSetRequest extends TimeRequest {
}
