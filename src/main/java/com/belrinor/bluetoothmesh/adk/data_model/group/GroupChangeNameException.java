package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the group's new name cannot be stored.
 */
public class GroupChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public GroupChangeNameException(Throwable cause) {
        super(cause);
    }
}
