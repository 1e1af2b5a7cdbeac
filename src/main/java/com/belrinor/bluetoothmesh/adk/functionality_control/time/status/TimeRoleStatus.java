/*
 * Status of a time role reply, giving the role as a TimeRole enum value rather than as a raw
 * number.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Time Role status.
 */
public interface TimeRoleStatus extends TimeResponse {

    TimeRole getTimeRole();
}
