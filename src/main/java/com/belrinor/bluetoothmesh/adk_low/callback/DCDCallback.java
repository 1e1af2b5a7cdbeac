/*
 * Reports success with a raw byte array, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface DCDCallback {
    void success(byte[] data);

    void failure(int errorCode);
}
