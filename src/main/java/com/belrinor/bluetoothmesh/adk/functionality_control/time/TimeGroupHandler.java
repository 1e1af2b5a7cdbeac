package com.belrinor.bluetoothmesh.adk.functionality_control.time;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

/**
 * Receives the time statuses the elements of a group report to a request sent to the group.
 */
public interface TimeGroupHandler<T extends TimeResponse> {

    /**
     * May be called once for each element of the group that replies.
     */
    void success(Element element, Group group, T status);

    /**
     * Failures name only the group, because the request was sent to the whole group.
     */
    void error(Group group, ErrorType errorType);
}
