package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeGetElementRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Base for time get jobs sent to one element.
 */
public abstract class TimeGetElementJobBase<T extends TimeGetElementRequest, U extends TimeResponse> extends TimeElementJobBase<T, U> {
}
