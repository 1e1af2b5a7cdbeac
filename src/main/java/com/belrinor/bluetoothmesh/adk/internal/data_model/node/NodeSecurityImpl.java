/*
 * Holds a node's security level, blacklist flag, secure network beacon flag and the sets of
 * application and network keys recorded for it. The public getters hand out unmodifiable views,
 * while the Impl getters return the backing sets so internal code can edit them.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.Security;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeAppKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeSecurity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NodeSecurityImpl implements NodeSecurity {

    private Security security;
    /**
     * An unset blacklist state reads as null, unlike secureNetworkBeacon, which starts as false.
     */
    private Boolean blacklisted;
    /**
     * Both key sets rely on the index-only equals of NodeAppKeyImpl and NodeNetKeyImpl, so they
     * hold at most one entry per key index.
     */
    private Set<NodeAppKeyImpl> appKeys = new HashSet<>();
    private Set<NodeNetKeyImpl> netKeys = new HashSet<>();
    private Boolean secureNetworkBeacon = false;

    @Override
    public Set<NodeAppKey> getAppKeys() {
        return Collections.unmodifiableSet(appKeys);
    }

    public Set<NodeAppKeyImpl> getAppKeysImpl() {
        return appKeys;
    }

    @Override
    public Set<NodeNetKey> getNetKeys() {
        return Collections.unmodifiableSet(netKeys);
    }

    public Set<NodeNetKeyImpl> getNetKeysImpl() {
        return netKeys;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public Boolean isBlacklisted() {
        return blacklisted;
    }

    @Override
    public Boolean isSecureNetworkBeacon() {
        return secureNetworkBeacon;
    }

    public void setBlacklisted(Boolean blacklisted) {
        this.blacklisted = blacklisted;
    }

    public void setSecureNetworkBeacon(Boolean secureNetworkBeacon) {
        this.secureNetworkBeacon = secureNetworkBeacon;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }
}
