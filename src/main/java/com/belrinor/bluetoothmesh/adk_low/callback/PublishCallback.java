/*
 * Reports success with PublishParameters, or failure with an error code.
 */
package com.belrinor.bluetoothmesh.adk_low.callback;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public interface PublishCallback {
    void success(PublishParameters publishParameters);

    void failure(int errorCode);
}
