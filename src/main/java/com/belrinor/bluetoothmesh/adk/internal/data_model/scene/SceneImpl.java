/*
 * Models a scene identified by its number, holding the set of nodes it covers and a link back to
 * its network. Every mutating method first changes the in-memory state and then saves the whole
 * database. The save goes through the BluetoothMeshImpl singleton captured at construction. A
 * DatabaseException is rethrown wrapped in a scene-specific exception.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.scene;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneRemoveException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class SceneImpl implements Scene {
    @Exclude
    private NetworkImpl network;

    private String name;
    private int number;
    private Set<NodeImpl> nodes = new HashSet<>();

    @Exclude
    private BluetoothMeshImpl bluetoothMesh;

    /**
     * Package-private; the public constructor chains here first, so every instance saves through
     * the same captured singleton.
     */
    SceneImpl() {
        bluetoothMesh = BluetoothMeshImpl.getInstance();
    }

    public SceneImpl(final String name, final int number, NetworkImpl network) {
        this();
        this.name = name;
        this.number = number;
        this.network = network;
    }

    @Override
    public void addNodeToLocalStructure(Node node) throws SceneChangeException {
        // The cast means a Node that is not a NodeImpl throws ClassCastException before anything
        // is saved. Adding a node that is already present leaves the set unchanged but still
        // saves.
        nodes.add((NodeImpl) node);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneImpl scene = (SceneImpl) o;
        // Equality uses only the scene number. Two scenes with the same number but different names
        // or nodes are therefore equal, and set lookups such as the remove in
        // removeOnlyFromLocalStructure depend on this.
        return number == scene.number;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public NetworkImpl getNetworkImpl() {
        return this.network;
    }

    @Override
    public Set<Node> getNodes() {
        // Read-only but live view; getNodesImpl hands out the mutable set itself.
        return Collections.unmodifiableSet(this.nodes);
    }

    public Set<NodeImpl> getNodesImpl() {
        return this.nodes;
    }

    @Override
    public int getNumber() {
        return this.number;
    }

    @Override
    public int hashCode() {
        return Objects.hash(number);
    }

    @Override
    public void removeNodeFromLocalStructure(Node node) throws SceneChangeException {
        nodes.remove(node);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }

    @Override
    public void removeOnlyFromLocalStructure() throws SceneRemoveException {
        // Removes this scene only from the network's scene set, where it is matched by number; the
        // node set held here is left as it is.
        network.getScenesImpl().remove(this);
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneRemoveException(e);
        }
    }

    @Override
    public void setName(String name) throws SceneChangeException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SceneChangeException(e);
        }
    }

    public void setNetwork(NetworkImpl network) {
        this.network = network;
    }

}
