package com.belrinor.bluetoothmesh.adk_low;

/**
 * Secure network beacons seen by the stack.
 */
public interface DeviceCallback {
    /**
     * Called once for each secure network beacon, after mesh_device_network_beacon_callback_set
     * has been called.
     */
    void mesh_device_network_beacon_callback(int netKeyIndex, int keyRefresh, int ivUpdate, int ivIndex);
}
