/*
 * Reports success with net and app key indexes, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface AppKeyCallback {
    void success(int netKeyIndex, int appKeyIndex);

    void failure(int errorCode);
}
