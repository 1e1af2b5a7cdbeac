package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of getting the status of a SIG model on one element.
 */
public interface GetElementStatusCallback<T> {

    /**
     * @param result the requested model, updated with the status the element reported
     */
    void success(Element element, Group group, T result);

    /**
     * Reports the failing element, so per-element failures can be told apart.
     */
    void error(Element element, Group group, ErrorType errorType);
}
