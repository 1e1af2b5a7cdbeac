/*
 * Relays key refresh progress from native code to one static KeyRefreshCallback, which each new
 * instance overwrites. Each relay checks the callback first and drops the event when none is set.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Static entry points native code calls with key refresh progress; the constructor sets the one
 * process-wide callback.
 */
class KeyRefreshCallbackNative {
    private static KeyRefreshCallback callback;

    KeyRefreshCallbackNative(KeyRefreshCallback cb) {
        callback = cb;
    }

    /**
     * Shared guard for the three relays. It returns false after logging, so events that arrive
     * before any callback is registered are lost rather than raising a NullPointerException.
     */
    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing KeyRefreshCallback");
            return false;
        }
        return true;
    }

    static void key_refresh_completed(int netKeyIndex, int status) {
        if (isCallbackNotNull())
            callback.key_refresh_completed(netKeyIndex, status);
    }

    static void key_refresh_node_update(int netKeyIndex, byte[] uuid, int phase, boolean failure) {
        if (isCallbackNotNull())
            callback.key_refresh_node_update(netKeyIndex, uuid, phase, failure);
    }

    static void key_refresh_update(int netKeyIndex, int phase) {
        if (isCallbackNotNull())
            callback.key_refresh_update(netKeyIndex, phase);
    }
}
