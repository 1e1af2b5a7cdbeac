/*
 * Reports the outcome of a time request sent to one element, typed by the expected TimeResponse.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.time;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Result of a time request sent to one element.
 */
public interface TimeElementCallback<T extends TimeResponse> {

    /**
     * Receives the reported status with the element and group it came from.
     */
    void success(Element element, Group group, T status);

    /**
     * Receives the failure kind for that element and group.
     */
    void error(Element element, Group group, ErrorType errorType);
}
