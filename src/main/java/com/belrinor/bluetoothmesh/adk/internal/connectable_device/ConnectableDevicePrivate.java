package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceUnsubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceWriteCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.RefreshGattServicesCallback;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk_low.ConnectionCallback;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base for a GATT-connected mesh device. Subclasses supply the platform GATT operations (connect,
 * subscribe, write, refresh) and call onConnected, onDisconnected and onConnectionError; this
 * class forwards state to the MeshBluetoothAdapter and to the registered listeners.
 */
public abstract class ConnectableDevicePrivate {

    private static final String TAG = ConnectableDevice.class.getSimpleName();

    private final int gattHandle;
    /**
     * A concurrent queue so listeners can be added or removed while another thread is iterating to
     * deliver events, without a ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<ConnectableDevice.ConnectionListener> connectionListeners;

    Handler mainHandler;

    ConnectionCallback.CONNECTION_SERVICE service;
    final MeshBluetoothAdapter.GattConnection connectionCallback;
    boolean connected;
    boolean unsubscribed;
    boolean usingOneGattConnection;


    public ConnectableDevicePrivate() {
        connected = false;
        unsubscribed = false;
        usingOneGattConnection = false;
        connectionCallback = new GattConnectionHandler(this);
        // Random rather than sequential, so two devices can share a handle by chance; the adapter
        // tells connections apart only by this value.
        gattHandle = new Random().nextInt();
        mainHandler = new Handler(Looper.getMainLooper());
        // Starts as PROVISIONING; mesh_platform_gatt_connect overwrites it with the service the
        // adapter asks for.
        service = ConnectionCallback.CONNECTION_SERVICE.PROVISIONING;
        connectionListeners = new ConcurrentLinkedQueue<>();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Adds {@code listener}, which will be notified about the device being connected, disconnected and about errors.
     *
     * @param listener
     */
    public void addConnectionListener(ConnectableDevice.ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * Disconnects from the device.
     */
    public abstract void disconnect();

    /**
     * Returns the random handle identifying this device's GATT connection.
     *
     * @return
     */
    public int getGattHandle() {
        return gattHandle;
    }

    /**
     * Returns maximum transmission unit for connection.
     *
     * @return MTU of the connection
     */
    public abstract int getMTU();

    MeshBluetoothAdapter getMeshBluetoothAdapter() {
        return MeshBluetoothAdapter.getInstance();
    }

    /**
     * Returns service data of the service with {@code serviceUUID}.
     *
     * @param serviceUUID
     * @return it returns the service data or {@code null}, if they do not exist.
     */
    public abstract byte[] getServiceData(UUID serviceUUID);

    /**
     * Returns the device UUID taken from the {@link ProvisionerConnection#MESH_UNPROVISIONED_SERVICE} service data.
     *
     * @return it returns the first 16 bytes of the MESH_UNPROVISIONED_SERVICE service data, or {@code null} if they do not exist.
     */
    public byte[] getUUID() {
        byte[] data = getServiceData(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE);
        // Service data shorter than 16 bytes yields null rather than a partial UUID.
        if (data != null && data.length >= 16) {
            byte[] uuid = new byte[16];
            System.arraycopy(data, 0, uuid, 0, 16);
            return uuid;
        }
        return null;
    }

    /**
     * Checks if the device has a service with {@code serviceUUID}.
     *
     * @param serviceUUID
     * @return {@code true} if device has the service with {@code serviceUUID}, {@code false} otherwise.
     */
    public abstract boolean hasService(UUID serviceUUID);

    /**
     * Checks the connection to the device.
     *
     * @return {@code true} if device is connected, {@code false} otherwise.
     */
    public boolean isConnected() {
        return connected;
    }

    public void onConnected() {
        Logger.d(TAG, "onConnected");
        connected = true;

        // Registers the handler with the adapter before listeners hear onConnected, so a listener
        // that starts mesh traffic already has its requests routed here.
        getMeshBluetoothAdapter().listenOnMeshBluetoothRequests(connectionCallback, gattHandle);

        for (ConnectableDevice.ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /**
     * Which error is reported depends on the connected flag. A live link that fails gives
     * DISCONNECTED_FROM_DEVICE and closes the adapter side; a failed attempt gives
     * COULD_NOT_CONNECT_TO_DEVICE.
     */
    public void onConnectionError() {
        Logger.d(TAG, "onConnectionError");
        ErrorType type;
        if (connected) {
            // connection raise an error
            connected = false;
            // Resets the flag so the next connection on this object can unsubscribe on close
            // again.
            unsubscribed = false;

            getMeshBluetoothAdapter().closeGattConnection(gattHandle, true);

            type = new ErrorType(ErrorType.TYPE.DISCONNECTED_FROM_DEVICE);
        } else {
            // connection could not be established
            type = new ErrorType(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE);
        }

        onError(type);
    }

    public void onDisconnected() {
        Logger.d(TAG, "onDisconnected");
        connected = false;
        // Cleared together with connected so shouldUnsubscribeOnClose works again after a
        // reconnect.
        unsubscribed = false;

        getMeshBluetoothAdapter().closeGattConnection(gattHandle, true);

        for (ConnectableDevice.ConnectionListener listener : connectionListeners) {
            listener.onDisconnected();
        }
    }

    void onError(ErrorType type) {
        for (ConnectableDevice.ConnectionListener listener : connectionListeners) {
            listener.onError(type);
        }
    }

    /**
     * Refreshes the GATT services of the device.
     * @param callback
     */
    public abstract void refreshGattServices(RefreshGattServicesCallback callback);

    /**
     * Removes {@code listener} from the listeners notified about connection changes and errors.
     * @param listener
     */
    public void removeConnectionListener(ConnectableDevice.ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void setUsingOneGattConnection(boolean usingOneGattConnection) {
        this.usingOneGattConnection = usingOneGattConnection;
    }

    /**
     * Unsubscribing before close happens only for the provisioning service, only once per
     * connection, and only when one GATT connection is reused. Otherwise closing goes straight to
     * disconnect.
     */
    boolean shouldUnsubscribeOnClose() {
        return service == ConnectionCallback.CONNECTION_SERVICE.PROVISIONING && !unsubscribed && usingOneGattConnection;
    }

    /**
     * Subscribes to the specified characteristic of service.
     *
     * @param serviceUUID
     * @param characteristicUUID
     * @param subscriptionCallback
     */
    public abstract void subscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceSubscriptionCallback subscriptionCallback);

    /**
     * Unsubscribes from the given characteristic.
     *
     * @param serviceUUID            - UUID of a service in which {@code characteristicUUID} should be located
     * @param characteristicUUID     - UUID of a characteristic from which subscription should be canceled
     * @param unsubscriptionCallback - {@link ConnectableDeviceUnsubscriptionCallback#onSuccess(UUID, UUID)} will be called if subscription has been canceled, {@link ConnectableDeviceUnsubscriptionCallback#onFail(UUID, UUID)} otherwise
     */
    public abstract void unsubscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceUnsubscriptionCallback unsubscriptionCallback);

    public void updateData(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        Logger.d(TAG, "updateData: for service " + serviceUUID + ", characteristic " + characteristicUUID);
        // Incoming notifications are handed to the adapter by handle; the service and
        // characteristic are only logged.
        getMeshBluetoothAdapter().receivedResponseWithData(gattHandle, data);
    }

    /**
     * Writes data to the characteristic.
     * @param serviceUUID
     * @param characteristicUUID
     * @param data
     * @param writeCallback
     */
    public abstract void writeData(UUID serviceUUID, UUID characteristicUUID, byte[] data, ConnectableDeviceWriteCallback writeCallback);

}
