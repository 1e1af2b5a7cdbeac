package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading or setting a node's default TTL.
 */
public interface DefaultTtlCallback {

    /**
     * ttl is the node's default TTL after the read or set.
     */
    void success(Node node, int ttl);

    void error(Node node, ErrorType errorType);
}
