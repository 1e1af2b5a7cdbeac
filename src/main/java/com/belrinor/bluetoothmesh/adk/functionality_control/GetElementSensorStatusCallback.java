package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of getting a sensor status from one element.
 */
public interface GetElementSensorStatusCallback<T> {

    /**
     * @param result the requested sensor model, filled with the reported status
     */
    void success(Element element, Group group, T result);

    /**
     * Reports the failing element itself, unlike GetGroupSensorStatusHandler, whose element is
     * null.
     */
    void error(Element element, Group group, ErrorType errorType);
}
