package bledata;

/**
 * Stand-in for the FastBle library (not served): a small BLE client on Android's BluetoothGatt with the members the firmware upgrade uses.
 * How a characteristic is written.
 */
public enum WriteType {
    WRITE_TYPE_DEFAULT,
    WRITE_TYPE_NO_RESPONSE
}
