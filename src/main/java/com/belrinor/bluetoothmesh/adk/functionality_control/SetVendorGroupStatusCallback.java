package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

/**
 * Result of sending a vendor model message to a group.
 */
public interface SetVendorGroupStatusCallback {

    /**
     * Group-wide result: no element is named and no reply data is passed.
     */
    void success(Group group);

    void error(Group group, ErrorType errorType);
}
