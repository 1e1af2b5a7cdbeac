package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the network's new name cannot be stored.
 */
public class NetworkChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public NetworkChangeNameException(Throwable cause) {
        super(cause);
    }
}
