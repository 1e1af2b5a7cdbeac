package com.belrinor.bluetoothmesh.adk.notification_control.settings;

/**
 * Class used to pass notification subscription settings for a local vendor model:
 * the op codes to listen for and the handler that receives the matching messages.
 */
public class LocalVendorSettings {

    private byte[] opCodes;
    private LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler;

    /**
     * Stores the array reference and the handler as given, without any check. A null op code array
     * or a null handler is accepted here.
     */
    public LocalVendorSettings(byte[] opCodes, LocalVendorSettingsMessageHandler localVendorSettingsMessageHandler) {
        this.opCodes = opCodes;
        this.localVendorSettingsMessageHandler = localVendorSettingsMessageHandler;
    }

    public LocalVendorSettingsMessageHandler getLocalVendorSettingsMessageHandler() {
        return localVendorSettingsMessageHandler;
    }

    public byte[] getOpCodes() {
        return opCodes;
    }
}
