package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupRemovalErrorResult;

/**
 * Reports the end of a group removal.
 */
public interface GroupRemovalCallback {
    /**
     * Called when the group is unbound from its nodes and removed.
     */
    void success(Group group);

    /**
     * The result lists what could not be unbound.
     */
    void error(Group group, GroupRemovalErrorResult result, ErrorType errorType);
}
