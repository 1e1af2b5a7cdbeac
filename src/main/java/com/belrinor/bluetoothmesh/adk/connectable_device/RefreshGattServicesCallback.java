package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Result of rediscovering the GATT services of a connected device.
 */
public interface RefreshGattServicesCallback {

    void onSuccess();

    /**
     * Carries no reason, only that rediscovery did not succeed.
     */
    void onFail();
}
