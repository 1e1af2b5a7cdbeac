package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Switches on delivery of secure network beacons to the callback given here, through
 * DeviceCallbackNative.
 */
public class DeviceClient {
    private final DeviceCallbackNative deviceCallbackNative;

    DeviceClient(DeviceCallback callback) {
        this.deviceCallbackNative = new DeviceCallbackNative(callback);
    }

    /**
     * This only switches delivery on; the callback itself is bound when the client is constructed.
     */
    public void mesh_device_network_beacon_callback_set() {
        Log.d(Mesh.TAG, "mesh_device_network_beacon_callback_set");
        MeshNative.mesh_device_network_beacon_callback_set();
    }
}
