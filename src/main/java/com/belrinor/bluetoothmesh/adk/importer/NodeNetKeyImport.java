/*
 * Holds one net key index and its updated flag for a node, and turns them into a NodeNetKeyImpl
 * when the node's security is imported.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;

import java.util.Objects;

/**
 * The class is responsible for representing an importer to create association between a node and net key.
 */

public class NodeNetKeyImport {

    private int index;
    private boolean updated;

    NodeNetKeyImport(int index, boolean updated) {
        this.index = index;
        this.updated = updated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        NodeNetKeyImport nodeNetKeyImport = (NodeNetKeyImport) o;
        // Equality needs index and updated to match while hashCode uses index alone, so equal
        // objects hash alike and entries differing only in the flag both stay in a set.
        if (index != nodeNetKeyImport.index)
            return false;
        return updated == nodeNetKeyImport.updated;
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

    NodeNetKeyImpl performImport() {
        return new NodeNetKeyImpl(index, updated);
    }

}
