/*
 * Network key handle identified by a final index, with the key bytes kept in the shared StackKeys
 * instance. Constructors that take bytes register the key there, and getKey, getOldKey and
 * removeKey all act through StackKeys by that index.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;

public class NetKeyImpl extends NetKey {
    private final int keyIndex;

    public NetKeyImpl(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public NetKeyImpl(byte[] key, int keyIndex) {
        this.keyIndex = keyIndex;
        getStackKeys().addNetKey(key, keyIndex);
    }

    /**
     * Registers the key and its updated value together, passing on the caller's phase number
     * unchanged.
     */
    public NetKeyImpl(byte[] key, byte[] updatedKey, int keyIndex, int phase) {
        this.keyIndex = keyIndex;
        getStackKeys().addNetKey(key, updatedKey, keyIndex, phase);
    }

    private StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }


    @Override
    public byte[] getKey() {
        return StackKeys.getInstance().getCurrentNetKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
       return keyIndex;
    }

    @Override
    public byte[] getOldKey() {
        return StackKeys.getInstance().getOldNetKey(getKeyIndex());
    }

    @Override
    public void removeKey() throws BluetoothMeshException {
        getStackKeys().removeNetKey(keyIndex);
    }
}
