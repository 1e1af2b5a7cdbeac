package com.belrinor.bluetoothmesh.adk.data_model.key;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * AppKey class is the representation of application key
 */
public abstract class AppKey {
    public abstract String getName();

    public abstract byte[] getKey();

    public abstract int getKeyIndex();

    public abstract byte[] getOldKey();

    /**
     * Sets new name for this Application Key.
     *
     * @param newName new name of key
     * @throws AppKeyChangeNameException if there was an error with changing key name
     */
    public abstract void setName(String newName) throws AppKeyChangeNameException;

    /**
     * Removes this application key.
     *
     * @throws BluetoothMeshException if error occurred while removing the key
     */
    public abstract void removeKey() throws BluetoothMeshException;

    /**
     * Wraps ApiException from the key implementation in BluetoothMeshException so callers handle
     * one checked type.
     */
    public static AppKey createKey(byte[] key, int keyIndex, Subnet subnet) throws BluetoothMeshException {
        try {
            return new AppKeyImpl(key, keyIndex, subnet);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }
}
