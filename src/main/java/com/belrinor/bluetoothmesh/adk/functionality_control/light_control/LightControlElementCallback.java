package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;

/**
 * Result of a light control get or set sent to one element.
 */
public interface LightControlElementCallback<T extends LightControlResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Reports a failed get or set on this element; it carries the error kind in place of a status.
     */
    void error(Element element, Group group, ErrorType errorType);
}
