package bleexception;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 * Why a BLE operation failed.
 */
public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
