package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Receives the statuses the elements of a group report to a SIG model get or set sent to the group.
 */
public interface GenericGroupHandler<T> {

    /**
     * Called once per replying element.
     */
    void success(Element element, Group group, T result);

    /**
     * No element here: the error concerns the group as a whole.
     */
    void error(Group group, ErrorType errorType);
}
