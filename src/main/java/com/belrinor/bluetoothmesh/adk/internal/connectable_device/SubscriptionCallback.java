/*
 * Handles the data-out subscription made by mesh_platform_gatt_connect: success opens the
 * adapter's GATT connection for the device's handle and resets the shared retry count, while
 * failure schedules a SubscriptionRetryTask and, past the retry limit, reports
 * COULD_NOT_SUBSCRIBE_TO_CHARACTERISTIC.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

class SubscriptionCallback implements ConnectableDeviceSubscriptionCallback {

    final GattConnectionHandler handler;

    SubscriptionCallback(GattConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFail(UUID serviceUUID, UUID characteristicUUID) {
        Logger.e(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect subscription error");
        SubscriptionRetryTask retryTask = new SubscriptionRetryTask(this);
        // retryTask returns false once the limit is hit, having already reset the count to 0.
        if (!handler.retryTask(retryTask)) {
            handler.device.onError(new ErrorType(ErrorType.TYPE.COULD_NOT_SUBSCRIBE_TO_CHARACTERISTIC));
        }
    }

    @Override
    public void onSuccess(UUID serviceUUID, UUID characteristicUUID) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect subscription success");
        handler.device.getMeshBluetoothAdapter().openGattConnection(handler.device.getGattHandle());
        handler.retryCount = 0;
    }
}
