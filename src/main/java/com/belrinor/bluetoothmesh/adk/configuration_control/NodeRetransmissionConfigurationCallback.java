package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading or setting a node's network transmit (retransmission) configuration.
 */
public interface NodeRetransmissionConfigurationCallback {

    /**
     * The interval is in steps of the network transmit state, not in milliseconds.
     */
    void success(Node node, int retransmitCount, int retransmitIntervalSteps);

    void error(Node node, ErrorType errorType);
}
