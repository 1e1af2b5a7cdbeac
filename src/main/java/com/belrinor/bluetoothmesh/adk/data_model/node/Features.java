package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * The features a node has enabled.
 */
public interface Features {
    /**
     * Boolean values can be null; unbox them only after a null check.
     */
    Boolean isFriendEnabled();

    Boolean isLowPower();

    Boolean isProxyEnabled();

    Boolean isRelayEnabled();
}
