package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the imported data is invalid or cannot be stored.
 */
public class ImportException extends BluetoothMeshException {

    public ImportException(String message) {
        super(message);
    }

    /**
     * For a failure while storing imported data; the original cause is kept.
     */
    public ImportException(Throwable cause) {
        super(cause);
    }
}
