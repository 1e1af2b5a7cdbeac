package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading whether a node feature (proxy, relay, friend, node identity, beacon) is enabled.
 */
public interface CheckNodeBehaviourCallback {

    /**
     * node is the node asked; enabled is the state it reports.
     */
    void success(Node node, boolean enabled);

    void error(Node node, ErrorType errorType);
}
