package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Receives a secure network beacon that arrived over a proxy connection.
 */
public interface SecureNetworkBeaconCallback {

    /**
     * The flags and the IV index are given as the beacon carried them, for the key at netKeyIndex.
     */
    void success(int netKeyIndex, boolean keyRefresh, boolean ivUpdate, int ivIndex);
}
