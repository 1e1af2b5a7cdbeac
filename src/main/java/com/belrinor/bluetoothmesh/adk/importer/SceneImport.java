/*
 * Holds a scene number, name and member nodes, and builds a SceneImpl for a given network that
 * points at the nodes' already built NodeImpl objects.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The class is responsible for representing an importer to wrap structures related to a scene declarations in a mesh network.
 */

public class SceneImport {

    private final int number;
    private String name;
    /**
     * Members are kept once per object, since neither NodeImport nor Validatable overrides equals.
     */
    private final Set<NodeImport> nodes;

    SceneImport(int number) {
        this.nodes = new HashSet<>();
        this.number = number;
    }

    public void addNode(NodeImport node) {
        this.nodes.add(node);
    }

    public String getName() {
        return name;
    }

    public Set<NodeImport> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }

    public int getNumber() {
        return number;
    }

    SceneImpl performImport(NetworkImpl network) {
        SceneImpl scene = new SceneImpl(name, number, network);

        for (NodeImport nodeImport : nodes) {
            // getImpl() is null until that node's performImport has run, so nodes must be imported
            // before scenes.
            scene.getNodesImpl().add(nodeImport.getImpl());
        }

        return scene;
    }

    public void setName(String name) {
        this.name = name;
    }

}
