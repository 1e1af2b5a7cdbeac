package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;

/**
 * Receives the vendor messages addressed to a registered local vendor model.
 */
public interface LocalVendorSettingsMessageHandler {

    /**
     * source and destination are mesh addresses of the kinds that MeshAddressUtils tells apart.
     */
    void message(LocalVendorModel localVendorModel, int source, int destination, int opCode, byte[] opCodeBytes, byte[] data, int appKeyIndex);
}
