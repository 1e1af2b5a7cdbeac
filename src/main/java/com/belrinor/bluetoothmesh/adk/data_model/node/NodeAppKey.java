package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * An application key index known to a node.
 */
public interface NodeAppKey {
    /**
     * An index into the network's application keys, not the key itself.
     */
    int getAppKeyIndex();

    boolean isUpdated();
}
