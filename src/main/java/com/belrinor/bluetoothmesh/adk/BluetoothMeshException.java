/*
 * A checked exception for library failures, created from a message, a wrapped cause, or neither.
 */
package com.belrinor.bluetoothmesh.adk;

public class BluetoothMeshException extends Exception {

    public BluetoothMeshException(String message) {
        super(message);
    }

    public BluetoothMeshException(Throwable throwable) {
        super(throwable);
    }

    public BluetoothMeshException() {
    }
}
