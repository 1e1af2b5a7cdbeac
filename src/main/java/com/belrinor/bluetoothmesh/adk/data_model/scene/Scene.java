package com.belrinor.bluetoothmesh.adk.data_model.scene;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

/**
 * A stored scene of the network and the nodes that hold it.
 */
public interface Scene {
    int getNumber();

    String getName();

    void setName(String name) throws SceneChangeException;

    Set<Node> getNodes();

    /**
     * Only the local record changes; nothing is sent to the node, as with
     * removeOnlyFromLocalStructure.
     */
    void addNodeToLocalStructure(Node node) throws SceneChangeException;

    void removeNodeFromLocalStructure(Node node) throws SceneChangeException;

    void removeOnlyFromLocalStructure() throws SceneRemoveException;
}
