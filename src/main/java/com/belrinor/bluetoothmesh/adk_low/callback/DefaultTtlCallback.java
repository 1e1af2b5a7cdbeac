/*
 * Reports success with a default TTL value, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface DefaultTtlCallback {
    void success(int defaultTtl);

    void failure(int errorCode);
}
