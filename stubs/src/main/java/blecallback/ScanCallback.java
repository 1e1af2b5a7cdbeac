package blecallback;

import java.util.List;

import bledevice.BleDevice;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 */
public abstract class ScanCallback {
    public abstract void onScanningChanged(boolean isScanning);

    public abstract void onDeviceFound(BleDevice device);

    public abstract void onScanFinished(List scanResultList);
}
