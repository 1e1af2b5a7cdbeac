package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

/**
 * Result of changing a sensor setup state on one element.
 */
public interface SetElementSensorStatusCallback {

    /**
     * @param status the status the element reported, or null for a set sent without acknowledgement
     */
    void success(Element element, Group group, ControlValueGetSensorModel status);

    /**
     * Both outcomes name the element, so results from several elements can be matched to their
     * requests.
     */
    void error(Element element, Group group, ErrorType errorType);
}
