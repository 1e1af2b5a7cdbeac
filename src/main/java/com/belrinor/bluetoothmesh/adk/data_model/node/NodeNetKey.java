package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * A network key index known to a node.
 */
public interface NodeNetKey {
    /**
     * An index into the network keys, not the key itself.
     */
    int getNetKeyIndex();

    boolean isUpdated();
}
