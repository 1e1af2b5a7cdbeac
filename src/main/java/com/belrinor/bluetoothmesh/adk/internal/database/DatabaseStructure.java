/*
 * Flattens a set of networks into one set per model type: subnets, groups, nodes, elements, and
 * vendor and SIG models. Subnets use a LinkedHashSet, so they keep network order. The other sets
 * are unordered. Duplicates collapse according to each type's equality.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DatabaseStructure {

    private Set<NetworkImpl> networkSet = new HashSet<>();
    private final Set<SubnetImpl> subnetsSet = new LinkedHashSet<>();
    private final Set<GroupImpl> groupsSet = new HashSet<>();
    private final Set<NodeImpl> nodesSet = new HashSet<>();
    private final Set<ElementImpl> elementsSet = new HashSet<>();
    private final Set<VendorModelImpl> vendorModelsSet = new HashSet<>();
    private final Set<SigModelImpl> sigModelsSet = new HashSet<>();

    /**
     * Leaves every set empty.
     */
    public DatabaseStructure() {
    }

    public DatabaseStructure(Set<NetworkImpl> networkSet) {
        // Keeps the caller's set itself, not a copy.
        this.networkSet = networkSet;

        for (NetworkImpl network : networkSet) {

            subnetsSet.addAll(network.getSubnetsImpl());

            for (SubnetImpl subnet : network.getSubnetsImpl()) {

                this.groupsSet.addAll(subnet.getGroupsImpl());
                this.nodesSet.addAll(subnet.getNodesImpl());

                // Elements come from this subnet's nodes plus the nodes of every group collected
                // so far, including groups from earlier subnets. Nodes reached only through a
                // group are not added to nodesSet. Example: subnet nodes A and B and a group
                // holding C give elements of A, B and C, but nodesSet holds only A and B.
                Set<NodeImpl> nodes = new HashSet<>(subnet.getNodesImpl());

                for (GroupImpl group : groupsSet) {
                    nodes.addAll(group.getNodesImpl());
                }

                for (NodeImpl node : nodes) {
                    // A node with a null element collection is skipped, so it adds no elements or
                    // models.
                    if (node.getElementsImpl() != null) {
                        for (ElementImpl element : node.getElementsImpl()) {

                            elementsSet.add(element);

                            vendorModelsSet.addAll(element.getVendorModelsImpl());
                            sigModelsSet.addAll(element.getSigModelsImpl());
                        }
                    }
                }
            }
        }
    }

    public Set<ElementImpl> getElementsSet() {
        return elementsSet;
    }

    public Set<GroupImpl> getGroupsSet() {
        return groupsSet;
    }

    public Set<NetworkImpl> getNetworkSet() {
        return networkSet;
    }

    public Set<NodeImpl> getNodesSet() {
        return nodesSet;
    }

    public Set<SigModelImpl> getSigModelsSet() {
        return sigModelsSet;
    }

    public Set<SubnetImpl> getSubnetsSet() {
        return subnetsSet;
    }

    public Set<VendorModelImpl> getVendorModelsSet() {
        return vendorModelsSet;
    }
}
