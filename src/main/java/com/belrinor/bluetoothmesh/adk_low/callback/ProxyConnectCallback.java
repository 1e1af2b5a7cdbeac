/*
 * Reports success with a proxy handle and connected flag, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ProxyConnectCallback {
    void success(long proxyHandle, boolean connected);

    void failure(int errorCode);
}
