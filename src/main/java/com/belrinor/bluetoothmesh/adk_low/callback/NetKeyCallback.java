/*
 * Reports success with a net key index and a status, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface NetKeyCallback {
    void success(int netKeyIndex, int status);

    void failure(int errorCode);
}
