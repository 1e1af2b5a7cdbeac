/*
 * Reports success with relay value, retransmission count and interval steps, or failure with an
 * error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface RelayStatusCallback {
    void success(int relay, int retransmissionCount, int retransmissionIntervalSteps);

    void failure(int errorCode);
}
