package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetGroupRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Base for time get jobs sent to a group.
 */
public abstract class TimeGetGroupJobBase<T extends TimeGetGroupRequest, U extends TimeResponse> extends TimeGroupJobBase<T, U> {
}
