package bluetooth;

/**
 * Posted on the event bus after each proxy connection attempt: error when the light reported too
 * many connections, normal otherwise.
 */
public enum BluetoothTooMuchState {
    /**
     * These lower-case names are what name() and valueOf() use.
     */
    normal,
    error
}
