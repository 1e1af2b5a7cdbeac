/*
 * Groups a node's configuration: feature flags, relay retransmit and network transmit parameters,
 * default TTL and a configuration-complete flag. Features stays null until either a FeaturesImpl
 * is set directly or one of the per-flag setters creates one on demand.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSettings;

public class NodeSettingsImpl implements NodeSettings {

    private FeaturesImpl features;
    private RelayRetransmitImpl relayRetransmit;
    private NetworkTransmitImpl networkTransmit;
    private boolean configComplete = false;

    /**
     * The default TTL starts at 5 until another value is stored.
     */
    private Integer defaultTTL = 5;


    @Override
    public FeaturesImpl getFeatures() {
        return features;
    }

    @Override
    public NetworkTransmitImpl getNetworkTransmit() {
        return networkTransmit;
    }

    @Override
    public RelayRetransmitImpl getRelayRetransmit() {
        return relayRetransmit;
    }

    @Override
    public Integer getDefaultTTL() {
        return defaultTTL;
    }

    @Override
    public boolean isConfigComplete() {
        return configComplete;
    }

    @Override
    public void setConfigComplete(boolean configComplete) {
        this.configComplete = configComplete;
    }

    public void setDefaultTTL(Integer defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    public void setFeatures(FeaturesImpl features) {
        this.features = features;
    }

    /**
     * Creates an empty FeaturesImpl on first use, so flags not set through it stay null; for
     * example, calling only setRelayEnabled(true) leaves friend, proxy and low power at null.
     */
    public void setFriendEnabled(boolean state){
        if(features == null){
            features = new FeaturesImpl();
        }
        features.setFriendEnabled(state);
    }

    public void setNetworkTransmit(NetworkTransmitImpl networkTransmit) {
        this.networkTransmit = networkTransmit;
    }

    public void setProxyEnabled(boolean state){
        if(features == null){
            features = new FeaturesImpl();
        }
        features.setProxyEnabled(state);
    }

    public void setRelayEnabled(boolean state){
        if(features == null){
            features = new FeaturesImpl();
        }
        features.setRelayEnabled(state);
    }

    public void setRelayRetransmit(RelayRetransmitImpl relayRetransmit) {
        this.relayRetransmit = relayRetransmit;
    }
}
