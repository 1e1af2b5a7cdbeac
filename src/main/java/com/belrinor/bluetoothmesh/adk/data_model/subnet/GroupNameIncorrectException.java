/*
 * Signals that a group was given no name.
 */
package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * The group has no name.
 */
public class GroupNameIncorrectException extends BluetoothMeshException {

    /**
     * Carries only a fixed message and no cause.
     */
    public GroupNameIncorrectException() {
        super("Group name is missing");
    }
}
