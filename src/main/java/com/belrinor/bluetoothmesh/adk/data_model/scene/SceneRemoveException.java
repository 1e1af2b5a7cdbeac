package com.belrinor.bluetoothmesh.adk.data_model.scene;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a scene cannot be removed from the database.
 */
public class SceneRemoveException extends BluetoothMeshException {

    /**
     * Wraps the underlying database failure as its cause.
     */
    public SceneRemoveException(Throwable cause) {
        super(cause);
    }
}
