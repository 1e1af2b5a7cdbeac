/*
 * Records one network key on a node by its key index plus an updated flag. Equality and hash use
 * only the index, so in a set two entries with the same index but different updated flags count as
 * one.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeNetKey;

import java.util.Objects;

public class NodeNetKeyImpl implements NodeNetKey {

    private int netKeyIndex;
    private boolean updated;

    public NodeNetKeyImpl(int netKeyIndex, boolean updated) {
        this.netKeyIndex = netKeyIndex;
        this.updated = updated;
    }

    public NodeNetKeyImpl(NetKey netKey) {
        this.netKeyIndex = netKey.getKeyIndex();
    }

    /**
     * Package-private empty constructor; it leaves the index at 0 and updated at false.
     */
    NodeNetKeyImpl(){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeNetKeyImpl netKey = (NodeNetKeyImpl) o;
        return netKeyIndex == netKey.netKeyIndex;
    }

    @Override
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(netKeyIndex);
    }

    @Override
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
