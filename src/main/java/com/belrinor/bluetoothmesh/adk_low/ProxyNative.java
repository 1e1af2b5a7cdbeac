/*
 * Package-private declarations of the native proxy GATT functions that Proxy forwards to, one for
 * each Proxy method and with the same parameters.
 */
package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.ProxyConnectCallback;

class ProxyNative {
    static native void mesh_enable_proxy_gatt_client();

    static native void mesh_enable_proxy_gatt_server();

    static native void mesh_proxy_gatt_allow(long proxyHandle, int addr, int netKeyIndex);

    static native void mesh_proxy_gatt_client_deinit();

    static native void mesh_proxy_gatt_close(long proxyHandle);

    static native void mesh_proxy_gatt_connect(int handle, ProxyConnectCallback proxyConnectCallback);

    static native void mesh_proxy_gatt_deny(long proxyHandle, int addr, int netKeyIndex);

    /**
     * This is the only proxy call whose result comes back to Java, as a FilterStatusResult object.
     */
    static native FilterStatusResult mesh_proxy_gatt_filter_status(long proxyHandle);

    static native void mesh_proxy_gatt_set(long proxyHandle, int kind, int netKeyIndex);

    ProxyNative() {
    }
}
