package blecallback;

import android.bluetooth.BluetoothGatt;

import bledevice.BleDevice;
import bleexception.BleException;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 * Connection events; onConnecting comes once the services are known and the link can be used.
 */
public abstract class BleConnectCallback {
    public abstract void onConnecting(BleDevice device, BluetoothGatt gatt, int status);

    public abstract void onDisconnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

    public abstract void onReady();

    public abstract void onConnectFailed(BleDevice device, BleException exception);
}
