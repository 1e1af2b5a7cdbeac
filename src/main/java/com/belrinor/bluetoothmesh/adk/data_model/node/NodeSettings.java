/*
 * Holds a node's configuration states: default TTL, features, network transmit, relay retransmit,
 * and a settable configuration-complete flag.
 */
package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * The configuration states of a node.
 */
public interface NodeSettings {
    Integer getDefaultTTL();

    Features getFeatures();

    NetworkTransmit getNetworkTransmit();

    RelayRetransmit getRelayRetransmit();

    boolean isConfigComplete();

    void setConfigComplete(boolean configComplete);
}
