package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Result of enabling notifications of a GATT characteristic.
 */
public interface ConnectableDeviceSubscriptionCallback {

    /**
     * Called with the service and characteristic whose notifications were enabled.
     */
    void onSuccess(UUID serviceUUID, UUID characteristicUUID);

    void onFail(UUID serviceUUID, UUID characteristicUUID);
}
