/*
 * Collects a node's UUID, primary element address, device key, elements, subnets, groups,
 * settings, security and composition data, then builds the runtime NodeImpl from them.
 * performImport first registers the device with the low-level provisioner under the chosen
 * subnet's net key index, then builds the NodeImpl and attaches converted settings, security,
 * elements and the already built subnet and group objects. Because it reads getImpl() from its
 * subnets, those must be imported first. setValidators declares the checks that validate() runs.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The class is responsible for representing an importer to wrap structures related to a node being part of the mesh network.
 */

public class NodeImport extends Validatable implements Comparable<NodeImport> {

    private List<ElementImport> elements = new ArrayList<>();
    private Set<GroupImport> groups;
    private int primaryElementAddress;
    private String name;
    private Set<SubnetImport> subnets;
    private byte[] uuid;
    private DeviceCompositionDataImport deviceCompositionData;
    private DevKeyImport devKey;
    private NodeSettingsImport settings;
    private NodeSecurityImport security;
    private NodeImpl impl;

    /**
     * Orders nodes by primary element address, so 0x0002 sorts before 0x0005; a null or
     * other-class argument gives -1.
     */
    @Override
    public int compareTo(NodeImport o) {

        if (o == null || getClass() != o.getClass())
            return -1;

        return Integer.compare(this.getPrimaryElementAddress(), o.getPrimaryElementAddress());
    }

    NodeImport(byte[] uuid, int primElementAddress, DevKeyImport devKey) {
        this.groups = new HashSet<>();
        this.settings = new NodeSettingsImport();
        this.subnets = new LinkedHashSet<>();
        this.security = new NodeSecurityImport();

        this.uuid = uuid;
        this.primaryElementAddress = primElementAddress;
        this.devKey = devKey;
    }

    /**
     * Converts elements in the order they were added, so array position follows creation order and
     * not the index passed to createElement; each element is given the node it belongs to.
     */
    private ElementImpl[] importElements(NodeImpl nodeImpl) {
        ElementImpl[] elements = new ElementImpl[this.elements.size()];
        for (int elemIndex = 0; elemIndex < this.elements.size(); elemIndex++) {
            ElementImport eleImport = this.elements.get(elemIndex);
            elements[elemIndex] = eleImport.performImport(nodeImpl);
        }
        return elements;
    }

    public void addGroup(GroupImport groupImport) {
        groups.add(groupImport);
    }

    public void addSubnet(SubnetImport subnetImport) {
        subnets.add(subnetImport);
    }

    /**
     * Prefers the subnet whose net key index is 0, otherwise takes the first in insertion order,
     * since subnets is a LinkedHashSet. With no subnets, iterator().next() throws
     * NoSuchElementException; the non-empty check in setValidators reports that case when
     * validation runs.
     */
    private SubnetImport chooseSubnetForProvisioning() {
        for (SubnetImport subnetImport : subnets) {
            if (subnetImport.getNetKey().getIndex() == 0) { // choose always the primary network
                return subnetImport;
            }
        }
        return subnets.iterator().next();
    }

    /**
     * Replaces any previous composition data; performImport skips it when this was never called.
     */
    public DeviceCompositionDataImport createDeviceCompositionData() {
        this.deviceCompositionData = new DeviceCompositionDataImport();
        return this.deviceCompositionData;
    }

    /**
     * Each call appends a new element, and a repeated index is not detected here.
     */
    public ElementImport createElement(int index, int loc) {
        ElementImport element = new ElementImport(index, loc);
        this.elements.add(element);
        return element;
    }

    public DevKeyImport getDevKey() {
        return devKey;
    }

    public DeviceCompositionDataImport getDeviceCompositionData() {
        return deviceCompositionData;
    }

    public List<ElementImport> getElements() {
        return Collections.unmodifiableList(elements);
    }

    public Set<GroupImport> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    NodeImpl getImpl() {
        return this.impl;
    }

    public String getName() {
        return this.name;
    }

    public int getPrimaryElementAddress() {
        return primaryElementAddress;
    }

    /**
     * Goes through the shared BluetoothMeshImpl instance, so import depends on that singleton's
     * current mesh.
     */
    Provisioner getProvisioner() {
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    public NodeSecurityImport getSecurity() {
        return security;
    }

    public NodeSettingsImport getSettings() {
        return this.settings;
    }

    public Set<SubnetImport> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    public byte[] getUuid() {
        return uuid;
    }

    NodeImpl performImport() {
        // Provisioner
        SubnetImport sub = chooseSubnetForProvisioning();
        int netKeyIndex = sub.getNetKey().getIndex();
        // The provisioner database receives the device before any impl object is built; the
        // element count is the number of createElement calls.
        getProvisioner().mesh_provisioner_ddb_add(uuid, devKey.getKey(), netKeyIndex, primaryElementAddress, elements.size());

        // Impl layer
        DevKeyImpl devKeyImpl = devKey.performImport(uuid);

        // sub.getImpl() is null unless that subnet's performImport has already run.
        impl = new NodeImpl(name, uuid, sub.getImpl(), devKeyImpl);
        impl.setPrimaryElementAddress(primaryElementAddress);
        impl.setNodeSettings(getSettings().performImport());
        impl.setNodeSecurity(getSecurity().performImport());
        if (deviceCompositionData != null)
            impl.setDeviceCompositionData(deviceCompositionData.performImport());

        // Elements are built only once impl exists, because each one is passed the node.
        impl.setElements(importElements(impl));

        // Every subnet is attached, not just the one used for provisioning.
        for (SubnetImport subnetImport : subnets) {
            impl.getSubnetsImpl().add(subnetImport.getImpl());
        }

        for (GroupImport groupImport : groups) {
            impl.getGroupsImpl().add(groupImport.getImpl());
        }


        return impl;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * UUID and device key must be set and subnets and elements non-empty; settings, security,
     * composition data and device key are then checked by their own validators, and validate()
     * stops at the first error.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.uuid, "Node UUID"));
        validators.add(new NotNullValidator(this.devKey, "Node DevKey"));
        validators.add(new NotEmptyValidator(this.subnets, "Node subnets"));
        validators.add(new NotEmptyValidator(this.elements, "Node elements"));

        validators.add(new Validator(this.getSettings()));
        validators.add(new Validator(this.getSecurity()));

        validators.add(new Validator(this.deviceCompositionData));
        validators.add(new Validator(this.devKey));
    }


}
