/*
 * Reports success with a poll timeout value, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface FriendPolltimeoutCallback {
    void success(int pollTimeout);

    void failure(int errorCode);
}
