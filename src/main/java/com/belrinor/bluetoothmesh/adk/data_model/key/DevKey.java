package com.belrinor.bluetoothmesh.adk.data_model.key;

/**
 * The device key of a node.
 */
public interface DevKey {
    int getKeyIndex();

    /**
     * The raw key bytes that secure configuration messages to this node.
     */
    byte[] getKey();
}
