package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of enabling or disabling a node feature (proxy, relay, friend, node identity, beacon).
 */
public interface SetNodeBehaviourCallback {

    /**
     * @param enabled state of the feature the node reports after the change
     */
    void success(Node node, boolean enabled);

    /**
     * On error no feature state is given; the state reported before still applies.
     */
    void error(Node node, ErrorType errorType);
}
