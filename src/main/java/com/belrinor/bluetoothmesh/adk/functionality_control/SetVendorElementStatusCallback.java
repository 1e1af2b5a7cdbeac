package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of sending a vendor model message to one element.
 */
public interface SetVendorElementStatusCallback {

    /**
     * Carries no reply data, only the element and group the vendor message concerned.
     */
    void success(Element element, Group group);

    void error(Element element, Group group, ErrorType errorType);
}
