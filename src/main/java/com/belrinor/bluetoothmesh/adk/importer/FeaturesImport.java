/*
 * Holds the four node feature flags for import and copies them into a new FeaturesImpl. Unlike the
 * other import types here it does not extend Validatable, so nothing checks the flags. The setters
 * take a boxed Boolean, so null can be set and is passed through to the result unchanged.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.FeaturesImpl;

public class FeaturesImport {
    private Boolean friendEnabled;
    private Boolean lowPower;
    private Boolean proxyEnabled;
    private Boolean relayEnabled;

    FeaturesImport() {

    }

    public Boolean isFriendEnabled() {
        return friendEnabled;
    }

    public Boolean isLowPower() {
        return lowPower;
    }

    public Boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public Boolean isRelayEnabled() {
        return relayEnabled;
    }

    FeaturesImpl performImport() {
        // A fresh FeaturesImpl is built on every call; nothing is cached.
        FeaturesImpl impl = new FeaturesImpl();
        impl.setRelayEnabled(relayEnabled);
        impl.setProxyEnabled(proxyEnabled);
        impl.setFriendEnabled(friendEnabled);
        impl.setLowPower(lowPower);
        return impl;
    }

    public void setFriendEnabled(Boolean friendEnabled) {
        this.friendEnabled = friendEnabled;
    }

    public void setLowPower(Boolean lowPower) {
        this.lowPower = lowPower;
    }

    public void setProxyEnabled(Boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public void setRelayEnabled(Boolean relayEnabled) {
        this.relayEnabled = relayEnabled;
    }

}
