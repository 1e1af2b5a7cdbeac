package com.belrinor.bluetoothmesh.adk.data_model.scene;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when a scene cannot be created or stored.
 */
public class SceneCreateException extends BluetoothMeshException {

    /**
     * Wraps the underlying failure as its cause for callers to inspect.
     */
    public SceneCreateException(Throwable cause) {
        super(cause);
    }
}
