package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * The requested group address is used by another group.
 */
public class GroupAddressTakenException extends BluetoothMeshException {

    /**
     * Carries only a message; there is no underlying cause to wrap.
     */
    public GroupAddressTakenException() {
        super("Group address is already taken");
    }
}
