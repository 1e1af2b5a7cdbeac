package blecallback;

import bleexception.BleException;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 */
public abstract class MtuChangeCallback {
    public abstract void onMtuChanged(int mtu);

    public abstract void onMtuFailed(BleException exception);
}
