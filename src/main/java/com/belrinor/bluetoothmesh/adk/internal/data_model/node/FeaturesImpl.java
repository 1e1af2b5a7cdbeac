/*
 * Mutable holder for a node's four feature flags (friend, low power, proxy and relay), set and
 * read one by one through plain setters and getters.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.node.Features;

public class FeaturesImpl implements Features {

    /**
     * All four flags are boxed Booleans that start as null, so a getter returns null, not false,
     * for a flag that was never set.
     */
    private Boolean isFriendEnabled;
    private Boolean isLowPower;
    private Boolean isProxyEnabled;
    private Boolean isRelayEnabled;

    @Override
    public Boolean isFriendEnabled() {
        return isFriendEnabled;
    }

    @Override
    public Boolean isLowPower() {
        return isLowPower;
    }

    @Override
    public Boolean isProxyEnabled() {
        return isProxyEnabled;
    }

    @Override
    public Boolean isRelayEnabled() {
        return isRelayEnabled;
    }

    public void setFriendEnabled(Boolean friendEnabled) {
        isFriendEnabled = friendEnabled;
    }

    public void setLowPower(Boolean lowPower) {
        isLowPower = lowPower;
    }

    public void setProxyEnabled(Boolean proxyEnabled) {
        isProxyEnabled = proxyEnabled;
    }

    public void setRelayEnabled(Boolean relayEnabled) {
        isRelayEnabled = relayEnabled;
    }
}
