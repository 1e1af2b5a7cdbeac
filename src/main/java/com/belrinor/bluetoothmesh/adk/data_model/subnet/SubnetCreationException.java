package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a subnet cannot be created; the cause tells why.
 */
public class SubnetCreationException extends BluetoothMeshException {

    /**
     * Inspect getCause to tell which check or step failed.
     */
    public SubnetCreationException(Throwable cause) {
        super(cause);
    }
}
