/*
 * Reports success with destination, count and period logs, TTL, features and net key index, or
 * failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface HeartbeatPublicationCallback {
    void success(int dst, int countLog, int periodLog, int ttl, int features, int netKeyIndex);

    void failure(int errorCode);
}
