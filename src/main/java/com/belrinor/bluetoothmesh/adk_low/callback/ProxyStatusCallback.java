/*
 * Reports success with an integer status, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ProxyStatusCallback {
    void success(int status);

    void failure(int errorCode);
}
