/*
 * Reports success with no value, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface SendMessageCallback {
    void success();

    void failure(int errorCode);
}
