package com.belrinor.bluetoothmesh.adk.data_model.scene;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a change of the scene cannot be stored.
 */
public class SceneChangeException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the change as its cause.
     */
    public SceneChangeException(Throwable cause) {
        super(cause);
    }
}
