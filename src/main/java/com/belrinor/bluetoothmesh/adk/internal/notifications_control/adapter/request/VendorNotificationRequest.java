/*
 * Holds what the vendor adapter needs for one local vendor model: the model and, when built from
 * LocalVendorSettings, the opcodes to register and the handler for incoming messages. equals and
 * hashCode compare the opcodes by content and the other two fields with their own equals, so two
 * requests built from equal settings compare equal.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.LocalVendorSettingsMessageHandler;

import java.util.Arrays;
import java.util.Objects;

public class VendorNotificationRequest {

    private LocalVendorModel localVendorModel;
    private byte[] opCodes;
    private LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler;

    /**
     * Model-only request; opCodes and the handler stay null, so messages routed to it reach no
     * handler.
     */
    public VendorNotificationRequest(LocalVendorModel localVendorModel) {
        this.localVendorModel = localVendorModel;
    }
    /**
     * Reads the opcodes and handler from the settings once, at construction.
     */
    public VendorNotificationRequest(LocalVendorModel localVendorModel, LocalVendorSettings localVendorSettings) {
        this.localVendorModel = localVendorModel;
        this.opCodes = localVendorSettings.getOpCodes();
        this.localVendorSettingsMessageHandler = localVendorSettings.getLocalVendorSettingsMessageHandler();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VendorNotificationRequest that = (VendorNotificationRequest) o;
        return Arrays.equals(opCodes, that.opCodes) &&
                Objects.equals(localVendorModel, that.localVendorModel) &&
                Objects.equals(localVendorSettingsMessageHandler, that.localVendorSettingsMessageHandler);
    }

    public LocalVendorModel getLocalVendorModel() {
        return localVendorModel;
    }

    public LocalVendorSettingsMessageHandler getLocalVendorSettingsMessageHandler() {
        return localVendorSettingsMessageHandler;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getOpCodes() {
        return opCodes;
    }

    /**
     * Combines the same three fields as equals, hashing the opcode array by content so that equal
     * requests get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(localVendorModel, localVendorSettingsMessageHandler);
        result = 31 * result + Arrays.hashCode(opCodes);
        return result;
    }
}
