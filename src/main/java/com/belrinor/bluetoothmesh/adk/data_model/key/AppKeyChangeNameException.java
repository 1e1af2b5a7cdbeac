package com.belrinor.bluetoothmesh.adk.data_model.key;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the application key's new name cannot be stored.
 */
public class AppKeyChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public AppKeyChangeNameException(Throwable cause) {
        super(cause);
    }
}
