package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of a scheduler request sent to one element.
 */
public interface SchedulerElementCallback<T extends SchedulerResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Reports a failed scheduler request to this element, with the error kind in place of a
     * status.
     */
    void error(Element element, Group group, ErrorType errorType);
}
