/*
 * Reports success with addresses as a raw byte array, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface SubscriptionCallback {
    void success(byte[] addresses);

    void failure(int errorCode);
}
