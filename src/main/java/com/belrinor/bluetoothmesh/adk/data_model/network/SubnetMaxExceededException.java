package com.belrinor.bluetoothmesh.adk.data_model.network;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * The network already holds as many subnets as allowed.
 */
public class SubnetMaxExceededException extends BluetoothMeshException {

    /**
     * Carries only a message; there is no underlying cause to wrap.
     */
    public SubnetMaxExceededException() {
        super("The maximum number of subnets is reached");
    }
}
