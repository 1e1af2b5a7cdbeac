package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of a node factory reset; on success the node is already removed from the network.
 */
public interface FactoryResetCallback {

    /**
     * After success the node is no longer part of the network.
     */
    void success(Node node);

    void error(Node node, ErrorType errorType);
}
