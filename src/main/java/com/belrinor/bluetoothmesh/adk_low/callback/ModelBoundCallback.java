/*
 * Reports success with an array of app key indexes, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

public interface ModelBoundCallback {
    void success(int[] appKeyIndexes);

    void failure(int errorCode);
}
