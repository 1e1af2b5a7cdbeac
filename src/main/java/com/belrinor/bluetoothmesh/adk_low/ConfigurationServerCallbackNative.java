package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Static entry point native code calls when the local configuration server receives a heartbeat;
 * the constructor sets the one process-wide callback.
 */
class ConfigurationServerCallbackNative {
    private static ConfigurationServerCallback callback;

    /**
     * Each new instance replaces the static callback, so only the most recently constructed
     * callback receives heartbeats.
     */
    ConfigurationServerCallbackNative(ConfigurationServerCallback cb) {
        callback = cb;
    }

    static void config_server_hb_cb(int src, int dst, int count) {
        // A heartbeat that arrives before any instance exists is logged and dropped.
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing ConfigurationServerCallback");
            return;
        }
        callback.config_server_hb_cb(src, dst, count);
    }
}
