package com.belrinor.bluetoothmesh.adk.data_model.key;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * NetKey class is the representation of network key
 */
public abstract class NetKey {
    public abstract byte[] getKey();

    public abstract int getKeyIndex();

    public abstract byte[] getOldKey();

    /**
     * Removes this network key.
     *
     * @throws BluetoothMeshException if error occurred while removing the key
     */
    public abstract void removeKey() throws BluetoothMeshException;

    /**
     * Like AppKey.createKey, any ApiException from construction is rethrown as
     * BluetoothMeshException.
     */
    public static NetKey createKey(byte[] key, int keyIndex) throws BluetoothMeshException {
        try {
            return new NetKeyImpl(key, keyIndex);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }
}
