package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDevicePrivate;

import java.util.UUID;

/**
 * The interface definition for the connectable mesh device (device which supports GATT).
 */
public abstract class ConnectableDevice extends ConnectableDevicePrivate {
    /**
     * Listeners registered through addConnectionListener receive these three events.
     */
    public interface ConnectionListener {
        /**
         * Called when the device has connected.
         */
        void onConnected();

        /**
         * Called when the device has disconnected.
         */
        void onDisconnected();

        /**
         * Called when a connection error occurs.
         * @param errorType error type
         */
        void onError(ErrorType errorType);
    }

    /**
     * Gets name of the device
     * @return deviceName
     */
    public abstract String getName();

    /**
     * Gets data that were discovered during scanning
     * @return advertisementData
     */
    public abstract byte[] getAdvertisementData();

    /**
     * Gets maximum transfer unit negotiated with this connectable device.
     * @return operating MTU
     */
    @Override
    public abstract int getMTU();

    /**
     * Fetch services from connectable device Gatt
     * @param refreshGattServicesCallback listener
     */
    @Override
    public abstract void refreshGattServices(RefreshGattServicesCallback refreshGattServicesCallback);

    /**
     * Fetches a new Bluetooth device, e.g. to reset the device's Gatt before reconnecting.
     * @param refreshBluetoothDeviceCallback listener
     */
    public abstract void refreshBluetoothDevice(RefreshBluetoothDeviceCallback refreshBluetoothDeviceCallback);

    /**
     * Checks if device has requested Service
     * @param uuid service’s uuid
     * @return true if device has requested service or False if not.
     */
    @Override
    public abstract boolean hasService(UUID uuid);

    /**
     * Getter of service data.
     * @param serviceUUID service UUID
     * @return the service data of a service with requested uuid
     */
    @Override
    public abstract byte[] getServiceData(UUID serviceUUID);

    /**
     * Writes data on characteristic in requested service
     * @param serviceUUID service with data
     * @param characteristicUUID characteristic with data
     * @param data data to send
     * @param callback listener
     */
    @Override
    public abstract void writeData(UUID serviceUUID, UUID characteristicUUID, byte[] data, ConnectableDeviceWriteCallback callback);

    /**
     * Subscribes for notifications from requested characteristic.
     * @param serviceUUID service with characteristic
     * @param characteristicUUID characteristic to subscribe
     * @param callback listener
     */
    @Override
    public abstract void subscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceSubscriptionCallback callback);

    /**
     * Unsubscribes from notifications of requested characteristic.
     * Not supported: always reports failure to the callback.
     * @param serviceUUID service with characteristic
     * @param characteristicUUID characteristic to unsubscribe
     * @param callback listener
     */
    @Override
    public void unsubscribe(UUID serviceUUID, UUID characteristicUUID, ConnectableDeviceUnsubscriptionCallback callback) {
        // Unsubscribing always fails immediately on the caller's thread, so callback must not be
        // null.
        callback.onFail(serviceUUID, characteristicUUID);
    }

    /**
     * Passes a new value of the requested characteristic.
     * @param serviceUUID service with data
     * @param characteristicUUID characteristic of requested data
     * @param data new value of characteristic
     */
    @Override
    public void updateData(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        // The overrides below only delegate to ConnectableDevicePrivate, which keeps the shared
        // connection state.
        super.updateData(serviceUUID, characteristicUUID, data);
    }

    /**
     * Gets id of internal Gatt attribute
     * @return gattHandle
     */
    @Override
    public int getGattHandle() {
        return super.getGattHandle();
    }

    /**
     * Gets current connection state
     * @return true if device is connected or false otherwise
     */
    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    /**
     * Gets the device ID
     * @return UUID
     */
    @Override
    public byte[] getUUID() {
        return super.getUUID();
    }

    /**
     * Notifies that the device has connected.
     */
    @Override
    public void onConnected() {
        // Subclasses call these notifiers to feed connection events into the shared state and
        // listeners.
        super.onConnected();
    }

    /**
     * Notifies that the device has disconnected.
     */
    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    /**
     * Notifies that a connection error occurred.
     * */
    @Override
    public void onConnectionError() {
        super.onConnectionError();
    }

    /**
     * Adds a ConnectionListener, which callbacks will be called on: connect, disconnect or connection error.
     * @param listener  ConnectionListener
     */
    @Override
    public void addConnectionListener(ConnectionListener listener) {
        super.addConnectionListener(listener);
    }

    /**
     * Removes a ConnectionListener for given listener object
     * @param listener  ConnectionListener
     */
    @Override
    public void removeConnectionListener(ConnectionListener listener) {
        super.removeConnectionListener(listener);
    }

    /**
     * Establishes connection with the device.
     */
    public abstract void connect();

    /**
     * Disconnects from the device.
     */
    @Override
    public abstract void disconnect();
}
