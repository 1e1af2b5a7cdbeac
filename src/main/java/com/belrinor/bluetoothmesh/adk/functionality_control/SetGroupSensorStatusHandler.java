package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;

/**
 * Receives the statuses the elements of a group report to a sensor setup set sent to the group.
 */
public interface SetGroupSensorStatusHandler extends ControlGroupHandlerPrivate {

    /**
     * Called once per replying element; for a set sent without acknowledgement, once with null
     * element and status.
     */
    void success(Element element, Group group, ControlValueGetSensorModel status);

    /**
     * @param element always null, a group error concerns no single element
     */
    void error(Element element, Group group, ErrorType errorType);
}
