package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the subnet's new name cannot be stored.
 */
public class SubnetChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public SubnetChangeNameException(Throwable cause) {
        super(cause);
    }
}
