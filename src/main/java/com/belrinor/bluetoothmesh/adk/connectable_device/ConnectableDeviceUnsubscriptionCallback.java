package com.belrinor.bluetoothmesh.adk.connectable_device;

import java.util.UUID;

/**
 * Result of disabling notifications of a GATT characteristic.
 */
public interface ConnectableDeviceUnsubscriptionCallback {

    /**
     * Called with the service and characteristic whose notifications were disabled.
     */
    void onSuccess(UUID serviceUUID, UUID characteristicUUID);

    void onFail(UUID serviceUUID, UUID characteristicUUID);
}
