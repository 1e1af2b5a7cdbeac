/*
 * Records one application key on a node by its key index plus an updated flag. Equality and hash
 * use only the index, so in a set two entries with the same index but different updated flags
 * count as one.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeAppKey;

import java.util.Objects;

public class NodeAppKeyImpl implements NodeAppKey {

    private int appKeyIndex;
    private boolean updated;

    public NodeAppKeyImpl(int appKeyIndex, boolean updated) {
        this.appKeyIndex = appKeyIndex;
        this.updated = updated;
    }

    /**
     * Copies only the index from the AppKey; updated keeps its default of false.
     */
    public NodeAppKeyImpl(AppKey appKey) {
        this.appKeyIndex = appKey.getKeyIndex();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeAppKeyImpl that = (NodeAppKeyImpl) o;
        return appKeyIndex == that.appKeyIndex;
    }

    @Override
    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appKeyIndex);
    }

    @Override
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
