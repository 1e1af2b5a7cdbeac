/*
 * Implements the adapter's GattConnection calls for one device, turning connect, close, MTU and
 * send requests from the mesh adapter into device operations. Connect subscribes to the chosen
 * service's data-out characteristic, first refreshing GATT services when one connection is shared
 * and the service is absent. Close unsubscribes or disconnects depending on device state.
 * Asynchronous results come back through the callback classes, which share retryCount and re-enter
 * these methods through delayed retry tasks on the device's main handler.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceUnsubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.UUID;

class GattConnectionHandler implements MeshBluetoothAdapter.GattConnection {

    private static final int RETRY_DELAY = 500; // ms
    private static final int RETRY_MAX = 5;

    final ConnectableDevicePrivate device;
    /**
     * Shared by the refresh, subscription and unsubscription retries; their success paths reset it
     * to 0, so consecutive failures across these operations count toward one limit.
     */
    int retryCount;

    GattConnectionHandler(ConnectableDevicePrivate device) {
        this.device = device;
        retryCount = 0;
    }

    // region handle callbacks

    private RefreshGattServicesCallback provideRefreshGattServicesCallback(UUID service) {
        return new RefreshServicesCallback(this, service);
    }

    private ConnectableDeviceSubscriptionCallback provideSubscriptionCallback() {
        return new SubscriptionCallback(this);
    }

    private ConnectableDeviceUnsubscriptionCallback provideUnsubscriptionCallback() {
        return new UnsubscriptionCallback(this);
    }

    private ConnectableDeviceWriteCallback provideWriteCallback(Boolean[] result) {
        return new WriteCallback(this, result);
    }

    // endregion

    boolean retryTask(Runnable task) {
        // With RETRY_MAX 5, calls made with retryCount 0 to 4 schedule the task after 500 ms and
        // raise the count; the sixth consecutive call finds 5, resets it to 0 and returns false so
        // the caller reports an error.
        if (retryCount >= RETRY_MAX) {
            Logger.d(ConnectableDevicePrivate.getTag(), "max retries exceeded");
            retryCount = 0;
            return false;
        }

        retryCount++;
        device.mainHandler.postDelayed(task, RETRY_DELAY);
        return true;
    }

    // region MeshBluetoothAdapter.GattConnection implementation

    @Override
    public void mesh_platform_gatt_close() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_close");
        if (!device.connected) {
            // not connected
            device.onDisconnected();
        } else if (device.shouldUnsubscribeOnClose()) {
            // Marked before unsubscribing, so a later close, including the unsubscription retry,
            // skips this branch and disconnects if still connected.
            device.unsubscribed = true;
            device.unsubscribe(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE, ProvisionerConnection.MESH_UNPROVISIONED_DATA_OUT, provideUnsubscriptionCallback());
        } else {
            device.disconnect();
        }
    }

    @Override
    public void mesh_platform_gatt_connect(ConnectionCallback.CONNECTION_SERVICE service) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_connect");
        // Stored on the device because the retry tasks and mesh_platform_gatt_send read the
        // service from there.
        device.service = service;
        if (device.usingOneGattConnection) {
            if (!device.hasService(service.getService())) {
                // requested service is missing
                // so the GATT services are refreshed first
                device.refreshGattServices(provideRefreshGattServicesCallback(service.getService()));
                return;
            }
        }

        // subscribing to given characteristic
        device.subscribe(service.getService(), service.getDataOut(), provideSubscriptionCallback());
    }

    @Override
    public int mesh_platform_gatt_mtu() {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_mtu");
        return device.getMTU();
    }

    @Override
    public boolean mesh_platform_gatt_send(byte[] data) {
        Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_send");
        // null means no answer yet; WriteCallback sets true or false, and the loop below spins
        // until it does.
        final Boolean[] result = {null};
        device.writeData(device.service.getService(), device.service.getDataIn(), data, provideWriteCallback(result));
        while (result[0] == null) {
            Logger.d(ConnectableDevicePrivate.getTag(), "mesh_platform_gatt_send: waiting for answer");
        }
        return result[0];
    }

    // endregion
}
