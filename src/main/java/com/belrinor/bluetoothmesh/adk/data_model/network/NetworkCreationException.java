package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a network cannot be created or stored.
 */
public class NetworkCreationException extends BluetoothMeshException {

    /**
     * Wraps the underlying failure as its cause for callers to inspect.
     */
    public NetworkCreationException(Throwable cause) {
        super(cause);
    }
}
