/*
 * Models one mesh group and keeps both sides of its links in step: the group's own node and model
 * sets, and each node's or model's set of groups. Adding or removing a node or model changes both
 * sides in memory and then saves the whole database through the shared BluetoothMeshImpl, so a
 * save failure surfaces after the in-memory change has already happened. Removing the whole group
 * is handed to a lazily built GroupRemovalManagement. Identity rests only on databaseUuid, which
 * drives equals and hashCode.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.AppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import com.google.gson.annotations.SerializedName;

public class GroupImpl implements Group {

    /**
     * Sole input to equals and hashCode; changing it while the group sits in a node's or model's
     * hash set would stop that set from finding it. The alternate name is accepted only when
     * reading JSON.
     */
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    UUID databaseUuid;

    private String name;
    private Integer address;

    @Exclude
    private Set<NodeImpl> nodes;

    @SerializedName(value = APP_KEY_FIELD_NAME)
    private AppKeyImpl appKey;

    @Exclude
    private final Set<SigModelImpl> sigModels = new HashSet<>();
    @Exclude
    private final Set<VendorModelImpl> vendorModels = new HashSet<>();

    private GroupImpl parentGroup;
    private UUID virtualAddress;

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    public static final String APP_KEY_FIELD_NAME = "appKey";
    public static final String VENDOR_MODELS_FIELD_NAME = "vendorModels";
    public static final String SIG_MODELS_FIELD_NAME = "sigModels";

    @Exclude
    private GroupRemovalManagement groupRemovalManagement;

    @Exclude
    private SubnetImpl subnet;

    /**
     * Gson calls a no-args constructor when one exists, so deserialized groups also get the mesh
     * instance, an empty node set and a random UUID until stored values overwrite them.
     */
    GroupImpl() {
        bluetoothMesh = BluetoothMeshImpl.getInstance();
        nodes = new HashSet<>();
        databaseUuid = UUID.randomUUID();
    }

    /**
     * Unlinks the group from every SIG and vendor model found on any element of the node, leaving
     * models on other nodes bound.
     */
    private void removeGroupFromModels(NodeImpl node) {

        Set<SigModelImpl> sigModelsToRemove = new HashSet<>();
        Set<VendorModelImpl> vendorModelsToRemove = new HashSet<>();

        for (ElementImpl element : node.getElementsImpl()) {
            sigModelsToRemove.addAll(element.getSigModelsImpl());
            vendorModelsToRemove.addAll(element.getVendorModelsImpl());
        }

        removeGroupFromModels(getSigModelsImpl().iterator(), sigModelsToRemove);
        removeGroupFromModels(getVendorModelsImpl().iterator(), vendorModelsToRemove);
    }

    @Override
    public void removeGroup(GroupRemovalCallback groupRemovalCallback) {
        // Delegates to the removal manager, which either removes locally at once or first enqueues
        // remote unbind jobs; the callback reports the outcome.
        getGroupRemovalManagement().removeWithCallback(groupRemovalCallback);
    }


    public GroupImpl(String name, AppKeyImpl appKey, Integer address, SubnetImpl subnet) {

        // Runs the no-args constructor first so the mesh instance, node set and UUID are set
        // before the given fields.
        this();

        this.name = name;
        this.appKey = appKey;
        this.address = address;
        this.subnet = subnet;

    }

    /**
     * Breaks the link on both sides, so neither the node nor this group still lists the other.
     */
    private void removeGroup(NodeImpl node) {
        node.getGroupsImpl().remove(this);
        nodes.remove(node);
    }


    /**
     * Removes through the iterator so the set can shrink while it is walked without a
     * ConcurrentModificationException. Example: the group holds models A and C and the node has A
     * and B, so A is dropped from the group and loses this group, while C stays.
     */
    private <T extends ModelImpl> void removeGroupFromModels(Iterator<T> source, Set<T> elementsToRemove) {
        while (source.hasNext()) {
            ModelImpl model = source.next();
            if (elementsToRemove.contains(model)) {
                model.getGroupsImpl().remove(this);
                source.remove();
            }
        }
    }

    /**
     * Built on first use because its constructor reads the subnet's network, so the subnet must be
     * set before any removal call.
     */
    private GroupRemovalManagement getGroupRemovalManagement() {
        if (groupRemovalManagement == null) {
            groupRemovalManagement = new GroupRemovalManagement(this);
        }
        return groupRemovalManagement;
    }

    /**
     * Drops the node's copy of the key only when the check says no other group of the node shares
     * it. A fresh NodeAppKeyImpl built from the same key is passed to remove.
     */
    private void removeAppKeyFromNodeSecurity(NodeImpl node) {

        if (!getAppKeyImpl().isSharedBetweenGroups(node.getGroupsImpl())) {
            NodeAppKeyImpl nodeAppKey = new NodeAppKeyImpl(getAppKey());
            node.getNodeSecurity().getAppKeysImpl().remove(nodeAppKey);
        }
    }

    /**
     * The SIG flag picks the target set and the cast must match it, or a ClassCastException is
     * thrown before anything is added.
     */
    public void addModel(ModelImpl model) throws DatabaseException {
        Set targetSet;
        ModelImpl targetModel;
        if (model.isSIGModel()) {
            targetSet = sigModels;
            targetModel = (SigModelImpl) model;
        } else {
            targetSet = vendorModels;
            targetModel = (VendorModelImpl) model;
        }

        targetSet.add(targetModel);
        model.addGroup(this);

        bluetoothMesh.saveDatabase();
    }

    /**
     * Only records the node on this side; unlike addNodeToGroup it touches neither the node's
     * groups nor its keys.
     */
    public void addNode(NodeImpl node) throws DatabaseException {
        nodes.add(node);
        bluetoothMesh.saveDatabase();
    }

    /**
     * Gives the node the group's app key and links both sides before saving.
     */
    public void addNodeToGroup(NodeImpl node) throws DatabaseException {
        NodeAppKeyImpl nodeAppKey = new NodeAppKeyImpl(getAppKey());
        node.getNodeSecurity().getAppKeysImpl().add(nodeAppKey);
        node.getGroupsImpl().add(this);

        nodes.add(node);

        bluetoothMesh.saveDatabase();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupImpl group = (GroupImpl) o;
        return Objects.equals(databaseUuid, group.databaseUuid);
    }

    /**
     * Returns the first element with this unicast address across the group's nodes, skipping nodes
     * whose element list is null, or null when none matches. Hash-set order decides which node is
     * searched first.
     */
    public ElementImpl findElementByAddress(int address) {
        for (NodeImpl node : nodes) {
            if (node.getElementsImpl() != null) {
                for (ElementImpl element : node.getElementsImpl()) {
                    if (address == element.getAddress()) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Integer getAddress() {
        return address;
    }

    @Override
    public AppKey getAppKey() {
        return appKey;
    }

    public AppKeyImpl getAppKeyImpl() { return appKey; }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Set<Node> getNodes() {
        // Read-only view over the live set, so later changes still show through it.
        return Collections.unmodifiableSet(nodes);
    }

    /**
     * Live set: edits here bypass the node-side links and the database save.
     */
    public Set<NodeImpl> getNodesImpl() { return nodes; }

    @Override
    public GroupImpl getParentGroup() {
        return parentGroup;
    }

    @Override
    public Set<SigModel> getSigModels() {
        return Collections.unmodifiableSet(sigModels);
    }

    public Set<SigModelImpl> getSigModelsImpl() { return sigModels; }


    /**
     * Collects every element address of every member node; the set drops duplicates and is empty
     * when there are no nodes.
     */
    public Set<Integer> getSourceAddresses() {
        Set<Integer> sourceAddresses = new HashSet<>();
        for (Node node : nodes) {
            if (node.getElements() == null) {
                continue;
            }
            for (Element element : node.getElements()) {
                sourceAddresses.add(element.getAddress());
            }
        }

        return sourceAddresses;
    }

    @Override
    public Subnet getSubnet() {
        return subnet;
    }

    public SubnetImpl getSubnetImpl() { return subnet; }

    @Override
    public Set<VendorModel> getVendorModels() {
        return Collections.unmodifiableSet(vendorModels);
    }

    public Set<VendorModelImpl> getVendorModelsImpl() { return vendorModels; }

    @Override
    public UUID getVirtualAddress() {
        return virtualAddress;
    }

    @Override
    public int hashCode() {
        return Objects.hash(databaseUuid);
    }

    public void removeModel(ModelImpl model) throws DatabaseException {
        Set targetSet;
        ModelImpl targetModel;

        if (model.isSIGModel()) {
            targetSet = sigModels;
            targetModel = (SigModelImpl) model;
        } else {
            targetSet = vendorModels;
            targetModel = (VendorModelImpl) model;
        }

        targetSet.remove(targetModel);
        model.removeGroup(this);
        bluetoothMesh.saveDatabase();
    }

    /**
     * Key removal runs first because its sharing check must still see this group in the node's
     * groups, which removeGroup(node) clears afterwards.
     */
    public void removeNodeFromGroup(NodeImpl node) throws DatabaseException {
        removeAppKeyFromNodeSecurity(node);
        removeGroupFromModels(node);
        removeGroup(node);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {

        getGroupRemovalManagement().removeOnlyFromLocalStructure();
    }

    public void setAppKey(AppKeyImpl appKey) {
        this.appKey = appKey;
    }

    /**
     * The new name is kept in memory even when the save fails; the failure is rethrown as
     * GroupChangeNameException.
     */
    @Override
    public void setName(String name) throws GroupChangeNameException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new GroupChangeNameException(e);
        }
    }

    /**
     * Swaps in the caller's set itself, so later changes through either reference are shared.
     */
    void setNodes(Set<NodeImpl> nodes) { this.nodes = nodes; }

    public void setParentGroup(GroupImpl parentGroup) {
        this.parentGroup = parentGroup;
    }

    public void setSubnet(SubnetImpl subnet) { this.subnet = subnet; }

    public void setVirtualAddress(UUID virtualAddress) {
        this.virtualAddress = virtualAddress;
    }

    @Override
    public String toString() {
        // The address is printed in lowercase hex, for example 49152 gives "address=0xc000".
        return "Group{" +
                "name='" + name + '\'' +
                ", address=0x" +
                Integer.toHexString(address) +
                '}';
    }

}
