/*
 * Holds the DeviceCallback in a static field set by the constructor and forwards network beacon
 * events to it. When no callback is set, it logs an error and drops the event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class DeviceCallbackNative {
    private static DeviceCallback deviceCallback;

    public DeviceCallbackNative(DeviceCallback cb) {
        deviceCallback = cb;
    }

    private static boolean isCallbackNotNull() {
        if (deviceCallback == null) {
            Log.e(Mesh.TAG, "Missing DeviceCallback");
            return false;
        }
        return true;
    }

    static void mesh_device_network_beacon_callback(int beacon_type, int key_refresh_flag, int iv_update_flag,int iv_idx) {
        if (isCallbackNotNull())
            deviceCallback.mesh_device_network_beacon_callback(beacon_type,key_refresh_flag,iv_update_flag,iv_idx);

    }
}
