/*
 * Signals a requested group address outside 0xC000..0xFEFF.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * The requested group address lies outside 0xC000..0xFEFF.
 */
public class GroupAddressIncorrectException extends BluetoothMeshException {

    /**
     * Carries only a fixed message and no cause.
     */
    public GroupAddressIncorrectException() {
        super("Group address is outside the group address range");
    }
}
