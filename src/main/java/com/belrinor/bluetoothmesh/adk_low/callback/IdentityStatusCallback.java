/*
 * Reports success with a net key index and identity value, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface IdentityStatusCallback {
    void success(int netKeyIndex, int identity);

    void failure(int errorCode);
}
