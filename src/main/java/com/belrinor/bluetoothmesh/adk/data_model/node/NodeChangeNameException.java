package com.belrinor.bluetoothmesh.adk.data_model.node;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the node's new name cannot be stored.
 */
public class NodeChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public NodeChangeNameException(Throwable cause) {
        super(cause);
    }
}
