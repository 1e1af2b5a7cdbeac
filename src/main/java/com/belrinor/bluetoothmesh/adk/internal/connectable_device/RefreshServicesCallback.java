/*
 * Handles the result of refreshing GATT services during a connect whose requested service was
 * missing. Success with the service present resets the retry count and restarts the connect, which
 * now subscribes. Failure, or success without the service, schedules a RefreshRetryTask until the
 * shared limit is reached, then reports COULD_NOT_REFRESH_GATT_SERVICES to the device's connection
 * listeners.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.UUID;

class RefreshServicesCallback implements RefreshGattServicesCallback {

    final GattConnectionHandler handler;
    /**
     * The service the connect needs; a refresh counts as done only once the device reports having
     * it.
     */
    final UUID requiredServiceUUID;

    RefreshServicesCallback(GattConnectionHandler handler, UUID requiredServiceUUID) {
        this.handler = handler;
        this.requiredServiceUUID = requiredServiceUUID;
    }

    private void retry() {
        RefreshRetryTask retryTask = new RefreshRetryTask(this);
        if (!handler.retryTask(retryTask)) {
            handler.device.onError(new ErrorType(ErrorType.TYPE.COULD_NOT_REFRESH_GATT_SERVICES));
        }
    }

    @Override
    public void onFail() {
        Logger.e(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect refreshGattServices error");
        retry();
    }

    @Override
    public void onSuccess() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect refreshGattServices success");
        if (handler.device.hasService(requiredServiceUUID)) {
            // we have requested service, so we connect again
            handler.retryCount = 0;
            handler.mesh_platform_gatt_connect(handler.device.service);
        } else {
            retry();
        }
    }
}
