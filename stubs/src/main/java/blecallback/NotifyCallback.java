package blecallback;

import bleexception.BleException;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 */
public abstract class NotifyCallback {
    public abstract void onNotify(byte[] data);

    public abstract void onNotifyFailed(BleException exception);

    public abstract void onNotifySuccess();
}
