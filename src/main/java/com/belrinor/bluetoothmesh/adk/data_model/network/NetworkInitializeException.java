package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the mesh stack rejects a network's IV index or sequence number.
 */
public class NetworkInitializeException extends BluetoothMeshException {

    /**
     * Wraps the stack's error as cause so callers can inspect it.
     */
    public NetworkInitializeException(Throwable cause) {
        super(cause);
    }
}
