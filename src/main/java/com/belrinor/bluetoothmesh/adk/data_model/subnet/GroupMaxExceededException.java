package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * No group address is left in the subnet.
 */
public class GroupMaxExceededException extends BluetoothMeshException {

    /**
     * The full range 0xC000..0xFEFF holds 0x3F00 = 16128 addresses at most.
     */
    public GroupMaxExceededException() {
        super("No free group address is left");
    }
}
