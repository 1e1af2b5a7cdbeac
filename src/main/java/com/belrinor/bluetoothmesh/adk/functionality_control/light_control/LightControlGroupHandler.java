package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Receives the light control statuses the elements of a group report to a get or set sent to the group.
 */
public interface LightControlGroupHandler<T extends LightControlResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Group-wide failure: no element is passed, so one error covers the whole request rather than
     * a single replying element.
     */
    void error(Group group, ErrorType errorType);
}
