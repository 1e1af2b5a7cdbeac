package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Result of refreshing the Bluetooth device (new scan result) before connecting.
 */
public interface RefreshBluetoothDeviceCallback {

    void success();

    /**
     * Carries no reason, only that the refresh did not succeed.
     */
    void failure();
}
