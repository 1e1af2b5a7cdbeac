/*
 * Runs a delayed retry of a GATT service refresh by re-entering mesh_platform_gatt_connect with
 * the device's stored service, which refreshes again if the service is still absent.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

class RefreshRetryTask implements Runnable {

    final RefreshServicesCallback callback;

    RefreshRetryTask(RefreshServicesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect refreshGattServices retry");
        callback.handler.mesh_platform_gatt_connect(callback.handler.device.service);
    }
}
