package com.belrinor.bluetoothmesh.adk_low;

/**
 * Results of the proxy filter requests sent through Proxy.
 */
public interface ProxyGattCallback {
    /**
     * proxyHandle is a long, unlike the int handles used by Connection.
     */
    void allow_cb(long proxyHandle, int status);

    void deny_cb(long proxyHandle, int status);

    void set_cb(long proxyHandle, int status);
}
