/*
 * Wraps proxy GATT operations: each method logs its arguments under Mesh.TAG and forwards them to
 * the matching static native method in ProxyNative. Allow, deny, set, filter status and close
 * identify a connection by a long proxy handle, while connect takes an int handle and a
 * ProxyConnectCallback. Filter status is the only call that returns a value. The class holds no
 * state of its own.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

public class Proxy {
    Proxy() {
    }

    public void mesh_enable_proxy_gatt_client() {
        Log.d(Mesh.TAG, "mesh_enable_proxy_gatt_client");
        ProxyNative.mesh_enable_proxy_gatt_client();
    }

    public void mesh_enable_proxy_gatt_server() {
        Log.d(Mesh.TAG, "mesh_enable_proxy_gatt_server");
        ProxyNative.mesh_enable_proxy_gatt_server();
    }

    /**
     * addr and netKeyIndex are passed through unchecked; deny takes the same three arguments.
     */
    public void mesh_proxy_gatt_allow(long proxyHandle, int addr, int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_allow proxy_handle=" + proxyHandle + " addr=" + addr + " net_key_index=" + netKeyIndex);
        ProxyNative.mesh_proxy_gatt_allow(proxyHandle, addr, netKeyIndex);
    }

    public void mesh_proxy_gatt_client_deinit() {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_client_deinit");
        ProxyNative.mesh_proxy_gatt_client_deinit();
    }

    public void mesh_proxy_gatt_close(long proxyHandle) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_close proxy_handle=" + proxyHandle);
        ProxyNative.mesh_proxy_gatt_close(proxyHandle);
    }

    /**
     * The callback goes straight to native code, and this class keeps no reference to it.
     */
    public void mesh_proxy_gatt_connect(int handle, ProxyConnectCallback callback) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_connect handle=" + handle);
        ProxyNative.mesh_proxy_gatt_connect(handle, callback);
    }

    public void mesh_proxy_gatt_deny(long proxyHandle, int addr, int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_deny proxy_handle=" + proxyHandle + " addr=" + addr + " net_key_index=" + netKeyIndex);
        ProxyNative.mesh_proxy_gatt_deny(proxyHandle, addr, netKeyIndex);
    }

    /**
     * Returns whatever FilterStatusResult the native call gives back, null included, without
     * logging it.
     */
    public FilterStatusResult mesh_proxy_gatt_filter_status(long proxyHandle) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_filter_status proxy_handle=" + proxyHandle);
        return ProxyNative.mesh_proxy_gatt_filter_status(proxyHandle);
    }

    /**
     * kind is passed through as a raw int with no check here.
     */
    public void mesh_proxy_gatt_set(long proxyHandle, int kind, int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_proxy_gatt_set proxy_handle=" + proxyHandle + " kind=" + kind + " net_key_index=" + netKeyIndex);
        ProxyNative.mesh_proxy_gatt_set(proxyHandle, kind, netKeyIndex);
    }
}
