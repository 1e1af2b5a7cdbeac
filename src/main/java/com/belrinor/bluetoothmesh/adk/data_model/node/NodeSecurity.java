package com.belrinor.bluetoothmesh.adk.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.Security;

import java.util.Set;

/**
 * The keys and security settings of a node.
 */
public interface NodeSecurity {
    Set<NodeAppKey> getAppKeys();

    Set<NodeNetKey> getNetKeys();

    Security getSecurity();

    /**
     * Boolean values may be null; check them before unboxing in a condition.
     */
    Boolean isBlacklisted();

    Boolean isSecureNetworkBeacon();
}
