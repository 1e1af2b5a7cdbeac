package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading, from a friend node, the poll timeout of one of its low power nodes.
 */
public interface LpnPollTimeoutCallback {

    /**
     * node is the friend asked; lowPowerNode is the one whose poll timeout it reports.
     */
    void success(Node node, Node lowPowerNode, int pollTimeout);

    void error(Node node, Node lowPowerNode, ErrorType errorType);
}
