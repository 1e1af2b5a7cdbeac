/*
 * Mutable result holder for a vendor notification. It records whether handlers were registered and
 * which publish parameters apply, with each value filled in through its setter.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response;

import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

public class VendorNotificationResponse {

    private boolean areHandlersRegistered;
    private PublishParameters publishParameters;

    /**
     * Until the setters run, areHandlersRegistered is false and publishParameters is null.
     */
    public VendorNotificationResponse() {
    }

    public boolean areHandlersRegistered() {
        return areHandlersRegistered;
    }

    public PublishParameters getPublishParameters() {
        return publishParameters;
    }

    public void setAreHandlersRegistered(boolean areHandlersRegistered) {
        this.areHandlersRegistered = areHandlersRegistered;
    }

    public void setPublishParameters(PublishParameters publishParameters) {
        this.publishParameters = publishParameters;
    }
}
