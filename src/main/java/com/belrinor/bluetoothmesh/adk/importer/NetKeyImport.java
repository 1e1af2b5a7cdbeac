package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;

/**
 * Import form of a network key with its index and optional old key.
 */
public class NetKeyImport extends Validatable {
    private final int index;
    private final byte[] key;
    private final byte[] oldKey;

    /**
     * Constructor
     * @param index    network key index
     * @param key      network key value
     * @param oldKey   old network key value
     */
    public NetKeyImport(int index, byte[] key, byte[] oldKey) {
        this.index = index;
        this.key = key;
        this.oldKey = oldKey;
    }

    /**
     * @return network key index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return network key value
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * @return old network key value
     */
    public byte[] getOldKey() {
        return oldKey;
    }

    /**
     * netKeyIndex is passed separately from this key's own index.
     */
    NetKeyImpl performImport(int netKeyIndex) {
        return new NetKeyImpl(key, oldKey, index, netKeyIndex);
    }

    @Override
    void setValidators() {
        validators.add(new NotNullValidator(key, "NetKeyImport.key"));
    }
}
