package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a group cannot be created; the cause tells why.
 */
public class GroupCreationException extends BluetoothMeshException {

    /**
     * Inspect getCause to tell which check or step failed.
     */
    public GroupCreationException(Throwable cause) {
        super(cause);
    }
}
