package com.belrinor.bluetoothmesh.adk.export_data;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * Thrown when the keys cannot be exported.
 */
public class ExportKeysException extends BluetoothMeshException {

    /**
     * Wraps the underlying failure as its cause for callers to inspect.
     */
    public ExportKeysException(Throwable cause) {
        super(cause);
    }
}
