package com.belrinor.bluetoothmesh.adk.internal.database;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;

/**
 * A failure to read, write or encrypt the stored database; the cause is the original exception.
 */
public class DatabaseException extends BluetoothMeshException {

    /**
     * Accepts any Exception as the cause, checked or unchecked.
     */
    public DatabaseException(Exception cause) {
        super(cause);
    }
}
