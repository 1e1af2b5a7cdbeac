/*
 * Reports success with source, destination, count and period logs and hop bounds, or failure with
 * an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface HeartbeatSubscriptionCallback {
    void success(int src, int dst, int countLog, int periodLog, int hopMin, int hopMax);

    void failure(int errorCode);
}
