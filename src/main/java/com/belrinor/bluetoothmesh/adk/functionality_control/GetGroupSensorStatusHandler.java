package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;

/**
 * Receives the sensor statuses the elements of a group report to a sensor get sent to the group.
 */
public interface GetGroupSensorStatusHandler<T> extends ControlGroupHandlerPrivate {

    /**
     * Called once per replying element, with the requested model filled with its status.
     */
    void success(Element element, Group group, T result);

    /**
     * @param element always null, a group error concerns no single element
     */
    void error(Element element, Group group, ErrorType errorType);
}
