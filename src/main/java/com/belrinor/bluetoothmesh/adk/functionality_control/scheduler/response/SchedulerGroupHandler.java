package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Receives the scheduler statuses the elements of a group report to a request sent to the group.
 */
public interface SchedulerGroupHandler<T extends SchedulerResponse> {

    /**
     * @param status the reported status; null for a message sent unacknowledged
     */
    void success(Element element, Group group, T status);

    /**
     * Group-wide failure: no element is passed, so one error stands for the whole group request.
     */
    void error(Group group, ErrorType errorType);
}
