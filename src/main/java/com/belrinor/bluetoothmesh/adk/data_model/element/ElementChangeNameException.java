package com.belrinor.bluetoothmesh.adk.data_model.element;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the element's new name cannot be stored.
 */
public class ElementChangeNameException extends BluetoothMeshException {

    /**
     * Wraps the storage failure that stopped the rename as its cause.
     */
    public ElementChangeNameException(Throwable cause) {
        super(cause);
    }
}
