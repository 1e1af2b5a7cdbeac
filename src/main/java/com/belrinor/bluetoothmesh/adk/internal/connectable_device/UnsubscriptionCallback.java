/*
 * Handles the unsubscription started by mesh_platform_gatt_close on a provisioning connection.
 * Success asks the adapter to close the device's GATT connection, passing false where the device's
 * own disconnect paths pass true, and resets the shared retry count. Failure schedules an
 * UnsubscriptionRetryTask or, past the limit, reports COULD_NOT_UNSUBSCRIBE_FROM_CHARACTERISTIC.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceUnsubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

class UnsubscriptionCallback implements ConnectableDeviceUnsubscriptionCallback {

    final GattConnectionHandler handler;

    UnsubscriptionCallback(GattConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFail(UUID serviceUUID, UUID characteristicUUID) {
        Logger.e(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_close unsubscription error");
        UnsubscriptionRetryTask retryTask = new UnsubscriptionRetryTask(this);
        if (!handler.retryTask(retryTask)) {
            handler.device.onError(new ErrorType(ErrorType.TYPE.COULD_NOT_UNSUBSCRIBE_FROM_CHARACTERISTIC));
        }
    }

    @Override
    public void onSuccess(UUID serviceUUID, UUID characteristicUUID) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_close unsubscription success");
        handler.device.getMeshBluetoothAdapter().closeGattConnection(handler.device.getGattHandle(), false);
        handler.retryCount = 0;
    }
}
