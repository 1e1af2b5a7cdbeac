/*
 * Reports success with a beacon flag, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface SNBCallback {
    void success(boolean beacon);

    void failure(int errorCode);
}
