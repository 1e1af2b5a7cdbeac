/*
 * Delayed retry after a failed unsubscription; it calls mesh_platform_gatt_close again, and since
 * the device is already marked unsubscribed, that call disconnects if still connected rather than
 * unsubscribing.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

class UnsubscriptionRetryTask implements Runnable {

    final UnsubscriptionCallback callback;

    UnsubscriptionRetryTask(UnsubscriptionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_close unsubscription retry");
        callback.handler.mesh_platform_gatt_close();
    }
}
