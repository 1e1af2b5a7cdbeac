/*
 * Holds a node's configuration-complete flag, default TTL and optional features, network transmit
 * and relay retransmit, and converts them into a NodeSettingsImpl. Each create method replaces the
 * previous object of its kind and returns the new one for filling in.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSettingsImpl;

/**
 * The class is responsible for representing an importer to wrap structures related to a node setting of the mesh network.
 */

public class NodeSettingsImport extends Validatable {

    private NetworkTransmitImport networkTransmit;
    private RelayRetransmitImport relayRetransmit;
    private Boolean configComplete;
    private Integer defaultTTL;
    private FeaturesImport features;

    NodeSettingsImport() {
    }

    public FeaturesImport createFeatures() {
        this.features = new FeaturesImport();
        return this.features;
    }

    public NetworkTransmitImport createNetworkTransmit(int count, int interval) {
        this.networkTransmit = new NetworkTransmitImport(count, interval);
        return this.networkTransmit;
    }

    public RelayRetransmitImport createRelayRetransmit(int count, int interval) {
        this.relayRetransmit = new RelayRetransmitImport(count, interval);
        return this.relayRetransmit;
    }

    public Integer getDefaultTTL() {
        return this.defaultTTL;
    }

    public FeaturesImport getFeatures() {
        return this.features;
    }

    public NetworkTransmitImport getNetworkTransmit() {
        return this.networkTransmit;
    }

    public RelayRetransmitImport getRelayRetransmit() {
        return this.relayRetransmit;
    }

    public Boolean isConfigComplete() {
        return this.configComplete;
    }

    /**
     * configComplete and defaultTTL are copied even when null; features, network transmit and
     * relay retransmit are set on the impl only when their create method was called, and are
     * otherwise left untouched.
     */
    NodeSettingsImpl performImport() {
        NodeSettingsImpl impl = new NodeSettingsImpl();
        impl.setConfigComplete(this.configComplete);
        impl.setDefaultTTL(this.defaultTTL);

        if (this.features != null)
            impl.setFeatures(this.features.performImport());
        if (this.networkTransmit != null)
            impl.setNetworkTransmit(this.networkTransmit.performImport());
        if (this.relayRetransmit != null)
            impl.setRelayRetransmit(this.relayRetransmit.performImport());

        return impl;
    }

    /**
     * Takes a primitive, so once this is called configComplete can no longer be null.
     */
    public void setConfigComplete(boolean configComplete) {
        this.configComplete = configComplete;
    }

    public void setDefaultTTL(Integer defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    /**
     * Only configComplete is required, and it stays null until setConfigComplete is called;
     * default TTL and the optional parts are not checked.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.configComplete, "Config complete in node settings"));
    }

}
