/*
 * Reports a characteristic write's outcome to mesh_platform_gatt_send by filling the one-element
 * array that the send loop polls.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

class WriteCallback implements ConnectableDeviceWriteCallback {

    final GattConnectionHandler handler;
    /**
     * Shared with the sender; null means no answer yet, so each callback must set a non-null value
     * to release the waiting loop.
     */
    final Boolean[] result;

    WriteCallback(GattConnectionHandler handler, Boolean[] result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onFailed(UUID serviceUUID, UUID characteristicUUID) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_send: write failed");
        result[0] = false;
    }

    @Override
    public void onWrite(UUID serviceUUID, UUID characteristicUUID) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_send: write success");
        result[0] = true;
    }
}
