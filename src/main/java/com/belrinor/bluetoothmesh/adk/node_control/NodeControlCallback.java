package com.belrinor.bluetoothmesh.adk.node_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of adding a node to, or removing it from, a subnet or a group.
 */
public interface NodeControlCallback {

    /**
     * Named succeed here, unlike the success of the other callbacks.
     */
    void succeed();

    void error(ErrorType errorType);
}
