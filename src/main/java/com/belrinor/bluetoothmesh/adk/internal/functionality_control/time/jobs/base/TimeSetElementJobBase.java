package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Base for time set jobs sent to one element.
 */
public abstract class TimeSetElementJobBase<T extends TimeSetRequest, U extends TimeResponse> extends TimeElementJobBase<T, U> {
}
