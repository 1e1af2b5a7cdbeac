/*
 * The root of the import tree. It holds the network UUID and name and the subnets, provisioners,
 * scenes and nodes created through its factory methods, and turns them into a NetworkImpl.
 * performImport builds provisioners, then subnets, then nodes, then scenes. It then fills in
 * back-references that the parts do not set themselves: each node into its groups and subnets, and
 * each group's subnet. Subnets keep insertion order and nodes are sorted before import, while
 * provisioners and scenes are visited in hash order.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NetworkImport extends Validatable {
    /**
     * A fixed version string, copied onto every NetworkImpl this class builds.
     */
    private final String version = "0.9.0";
    private final UUID uuid;
    private String name;
    /**
     * Insertion order is kept, so subnets are imported in the order they were created.
     */
    private final Set<SubnetImport> subnets = new LinkedHashSet<>();
    private final Set<ProvisionerImport> provisioners = new HashSet<>();
    private final Set<SceneImport> scenes = new HashSet<>();
    /**
     * A list rather than a set, so it can be sorted in place and can hold duplicates.
     */
    private final List<NodeImport> nodes = new ArrayList<>();

    NetworkImport(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * For each node, adds it to every group that the node itself lists.
     */
    private void fillNodesInGroups(NetworkImpl networkImpl) {
        for (NodeImpl nodeImpl : networkImpl.getNodesImpl()) {
            for (GroupImpl groupImpl : nodeImpl.getGroupsImpl()) {
                groupImpl.getNodesImpl().add(nodeImpl);
            }
        }
    }

    private void fillNodesInSubnets(NetworkImpl networkImpl) {
        for (NodeImpl nodeImpl : networkImpl.getNodesImpl()) {
            for (SubnetImpl subnetImpl : nodeImpl.getSubnetsImpl()) {
                subnetImpl.getNodesImpl().add(nodeImpl);
            }
        }
    }

    /**
     * Sets each group's subnet to the subnet that lists it; if two subnets list one group, the
     * later subnet in iteration order wins.
     */
    private void fillSubnetsInGroups(NetworkImpl networkImpl) {
        for (SubnetImpl subnetImpl : networkImpl.getSubnetsImpl()) {
            for (GroupImpl groupImpl : subnetImpl.getGroupsImpl()) {
                groupImpl.setSubnet(subnetImpl);
            }
        }
    }

    /**
     * Create a node.
     *
     * @param uuid                   device universally unique identifier
     * @param primaryElementAddress  unicast address of the node's primary element
     * @param deviceKeyImport        device key
     * @return node import object
     */
    public NodeImport createNode(byte[] uuid, int primaryElementAddress, DevKeyImport deviceKeyImport) {
        // Nothing checks for a repeated UUID or address; each call appends a new node.
        NodeImport ni = new NodeImport(uuid, primaryElementAddress, deviceKeyImport);
        nodes.add(ni);
        return ni;
    }

    /**
     * Create a provisioner.
     *
     * @param uuid UUID of the provisioner
     * @return provisioner import object
     */
    public ProvisionerImport createProvisioner(UUID uuid) {
        ProvisionerImport pi = new ProvisionerImport(uuid);
        provisioners.add(pi);
        return pi;
    }

    /**
     * Create a scene.
     *
     * @param number scene number
     * @return scene import object
     */
    public SceneImport createScene(int number) {
        SceneImport si = new SceneImport(number);
        scenes.add(si);
        return si;
    }

    /**
     * Create a subnet.
     *
     * @param netKeyImport network key
     * @return subnet import object
     */
    public SubnetImport createSubnet(NetKeyImport netKeyImport) {
        SubnetImport si = new SubnetImport(netKeyImport);
        subnets.add(si);
        return si;
    }

    /**
     * @return network name
     */
    public String getName() {
        return name;
    }

    List<NodeImport> getNodeImports() {
        return nodes;
    }

    /**
     * @return nodes import set
     */
    public Set<NodeImport> getNodes() {
        // Copies into a HashSet, so list order is lost, equal nodes collapse into one, and the
        // returned set is detached from nodes.
        return Collections.unmodifiableSet(new HashSet<>(nodes));
    }

    /**
     * @return provisioners import set
     */
    public Set<ProvisionerImport> getProvisioners() {
        return Collections.unmodifiableSet(provisioners);
    }

    /**
     * @return scenes import set
     */
    public Set<SceneImport> getScenes() {
        return Collections.unmodifiableSet(scenes);
    }

    /**
     * @return subnets import set
     */
    public Set<SubnetImport> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    /**
     * @return network universally unique identifier
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * @return network version, always 0.9.0
     */
    public String getVersion() {
        return version;
    }

    NetworkImpl performImport() {
        NetworkImpl networkImpl = new NetworkImpl(name, uuid);
        networkImpl.setVersion(version);
        for (ProvisionerImport pi : provisioners) {
            networkImpl.getProvisionersImpl().add(pi.performImport());
        }
        for (SubnetImport si : subnets) {
            // Subnets are built before nodes and receive the NetworkImpl being built.
            networkImpl.getSubnetsImpl().add(si.performImport(networkImpl));
        }
        // Sorts the shared list in place, so getNodeImports sees the sorted order afterward; the
        // order comes from NodeImport's compareTo.
        Collections.sort(nodes);
        for (NodeImport ni : nodes) {
            // If a node's models read GroupImport.getImpl, those groups must already exist by now,
            // which is why nodes come after the subnet pass.
            networkImpl.getNodesImpl().add(ni.performImport());
        }
        for (SceneImport si : scenes) {
            networkImpl.getScenesImpl().add(si.performImport(networkImpl));
        }

        // The back-reference passes run last, once every node and subnet is in networkImpl.
        fillNodesInGroups(networkImpl);
        fillSubnetsInGroups(networkImpl);
        fillNodesInSubnets(networkImpl);

        return networkImpl;
    }

    /**
     * Set the network name.
     *
     * @param name network name
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    void setValidators() {
        // Scenes get no validator here; subnets, provisioners and nodes each get one.
        validators.add(new NotNullValidator(uuid, "Network.uuid"));
        validators.add(new NetworkCollisionValidator(uuid));
        // The validators are built from the collections as they stand at this moment, so anything
        // created afterward is not covered.
        for (SubnetImport si : subnets) {
            validators.add(new Validator(si));
        }
        for (ProvisionerImport pi : provisioners) {
            validators.add(new Validator(pi));
        }
        for (NodeImport ni : nodes) {
            validators.add(new Validator(ni));
        }
    }
}
