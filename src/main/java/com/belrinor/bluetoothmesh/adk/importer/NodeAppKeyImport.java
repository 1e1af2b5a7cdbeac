/*
 * Holds one app key index and its updated flag for a node, and turns them into a NodeAppKeyImpl
 * when the node's security is imported.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;

import java.util.Objects;

/**
 * The class is responsible for representing an importer to create association between a node and app key.
 */

public class NodeAppKeyImport {

    private int index;
    private boolean updated;

    NodeAppKeyImport(int index, boolean updated) {
        this.index = index;
        this.updated = updated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        NodeAppKeyImport nodeAppKeyImport = (NodeAppKeyImport) o;
        // Equality needs both index and updated to match, but hashCode uses only index, so equal
        // objects still hash alike and two entries with the same index but different flags stay
        // distinct in a set.
        if (index != nodeAppKeyImport.index)
            return false;
        return updated == nodeAppKeyImport.updated;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index);
    }

    public boolean isUpdated() {
        return updated;
    }

    NodeAppKeyImpl performImport() {
        return new NodeAppKeyImpl(index, updated);
    }

}
