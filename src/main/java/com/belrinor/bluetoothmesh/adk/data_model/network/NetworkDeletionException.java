package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a network cannot be removed from the database.
 */
public class NetworkDeletionException extends BluetoothMeshException {

    /**
     * Wraps the underlying database failure as its cause.
     */
    public NetworkDeletionException(Throwable cause) {
        super(cause);
    }
}
