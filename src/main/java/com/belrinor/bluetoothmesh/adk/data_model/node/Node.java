package com.belrinor.bluetoothmesh.adk.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;

/**
 * A provisioned device of the mesh network.
 */
public interface Node {
    String getName();

    void setName(String name) throws NodeChangeNameException;

    /**
     * The UUID as raw bytes, unlike Network and Provisioner, which use java.util.UUID.
     */
    byte[] getUuid();

    /**
     * The unicast address of the first element; the others follow it.
     */
    Integer getPrimaryElementAddress();

    /**
     * Element addresses follow the primary address by index, e.g. index 0 is at 0x0020 and index 1
     * at 0x0021.
     */
    Element[] getElements();

    Set<Group> getGroups();

    Set<Subnet> getSubnets();

    DevKey getDevKey();

    DeviceCompositionData getDeviceCompositionData();

    NodeSettings getNodeSettings();

    NodeSecurity getNodeSecurity();

    boolean isConnectedAsProxy();

    /**
     * Removes the node from the local structure only; the device itself is not told.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;
}
