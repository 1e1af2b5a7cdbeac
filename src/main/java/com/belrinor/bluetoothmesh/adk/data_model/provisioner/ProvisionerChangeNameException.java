package com.belrinor.bluetoothmesh.adk.data_model.provisioner;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the provisioner's new name cannot be stored.
 */
public class ProvisionerChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public ProvisionerChangeNameException(Throwable cause) {
        super(cause);
    }
}
