/*
 * Immutable holder for one incoming notification: one constructor keeps decoded publish parameters
 * and the other keeps raw bytes.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public class SigNotificationResponse {

    private PublishParameters parameters;
    private byte[] data;

    /**
     * The data field stays null for responses built this way.
     */
    public SigNotificationResponse(PublishParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The parameters field stays null for responses built this way.
     */
    public SigNotificationResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }


    public PublishParameters getParameters() {
        return parameters;
    }
}
