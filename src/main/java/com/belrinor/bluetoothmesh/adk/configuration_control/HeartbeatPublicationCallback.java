package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

/**
 * Result of reading or setting a node's heartbeat publication.
 */
public interface HeartbeatPublicationCallback {

    void success(Node node, HeartbeatPublication heartbeatPublication);

    void error(Node node, ErrorType errorType);
}
