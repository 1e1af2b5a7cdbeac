package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of setting the state of a SIG model on one element.
 */
public interface SetElementStatusCallback<T> {

    /**
     * @param result the model updated with the status the element reported; for a set sent
     *               without a reply requested, element and result are null
     */
    void success(Element element, Group group, T result);

    /**
     * Reports a failed set on this element; it carries the error kind in place of a model result.
     */
    void error(Element element, Group group, ErrorType errorType);
}
