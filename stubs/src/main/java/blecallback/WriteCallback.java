package blecallback;

import bleexception.BleException;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 * Told after each packet of a write: its number, the packet count and the bytes written.
 */
public abstract class WriteCallback {
    public abstract void onWriteFailed(BleException exception);

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);
}
