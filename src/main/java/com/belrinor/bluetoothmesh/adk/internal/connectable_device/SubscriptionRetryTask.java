/*
 * Delayed retry for a failed subscription: it calls mesh_platform_gatt_connect again with the
 * device's stored service, which may refresh services first when one GATT connection is shared.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

class SubscriptionRetryTask implements Runnable {

    final SubscriptionCallback callback;

    SubscriptionRetryTask(SubscriptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect subscription retry");
        callback.handler.mesh_platform_gatt_connect(callback.handler.device.service);
    }
}
