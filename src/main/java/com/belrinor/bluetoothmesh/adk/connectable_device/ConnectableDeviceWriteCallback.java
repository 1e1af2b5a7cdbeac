package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Result of writing data to a GATT characteristic.
 */
public interface ConnectableDeviceWriteCallback {

    /**
     * Called once the data was written to this characteristic of this service.
     */
    void onWrite(UUID serviceUUID, UUID characteristicUUID);

    void onFailed(UUID serviceUUID, UUID characteristicUUID);
}
