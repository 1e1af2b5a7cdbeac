/*
 * Dispatches proxy GATT allow, deny and set events to one ProxyGattCallback held in a static field
 * that the whole process shares. Each event is logged first. If no callback has been registered
 * through setProxyGattCallback, an error is logged and the event is dropped. Registering again
 * replaces the previous callback for all later events.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class ProxyGattCallbackNative {
    private static ProxyGattCallback proxyGattCallback;

    static void allow_cb(long gatt, int status) {
        Log.d(Mesh.TAG, "allow_cb: gatt=" + gatt + " status=" + status);
        if (isCallbackNotNull()) {
            proxyGattCallback.allow_cb(gatt, status);
        }
    }

    static void deny_cb(long gatt, int status) {
        Log.d(Mesh.TAG, "deny_cb: gatt=" + gatt + " status=" + status);
        if (isCallbackNotNull()) {
            proxyGattCallback.deny_cb(gatt, status);
        }
    }

    /**
     * Logs the missing-callback error once for every event dropped.
     */
    private static boolean isCallbackNotNull() {
        if (proxyGattCallback == null) {
            Log.e(Mesh.TAG, "Missing ProxyGattCallback");
            return false;
        }
        return true;
    }

    /**
     * Passing null unregisters the callback, and later events are then dropped.
     */
    public static void setProxyGattCallback(ProxyGattCallback proxyGattCallback) {
        ProxyGattCallbackNative.proxyGattCallback = proxyGattCallback;
    }

    static void set_cb(long gatt, int status) {
        Log.d(Mesh.TAG, "set_cb: gatt=" + gatt + " status=" + status);
        if (isCallbackNotNull()) {
            proxyGattCallback.set_cb(gatt, status);
        }
    }
}
