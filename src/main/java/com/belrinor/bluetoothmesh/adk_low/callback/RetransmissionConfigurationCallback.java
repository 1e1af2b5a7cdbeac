/*
 * Reports success with a retransmission count and interval steps, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface RetransmissionConfigurationCallback {
    void success(int count, int intervalSteps);

    void failure(int errorCode);
}
