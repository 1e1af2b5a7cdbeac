package com.belrinor.bluetoothmesh.adk.data_model.group;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.data_model.model.VendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;
import java.util.UUID;

/**
 * A group address in a subnet, with its application key, nodes and bound models.
 */
public interface Group {
    String getName();

    void setName(String name) throws GroupChangeNameException;

    /**
     * The group address that group messages are sent to, as ControlGroup does.
     */
    Integer getAddress();

    UUID getVirtualAddress();

    /**
     * Messages sent to the group address use this key, so bound models need it too.
     */
    AppKey getAppKey();

    Subnet getSubnet();

    Group getParentGroup();

    Set<Node> getNodes();

    Set<SigModel> getSigModels();

    Set<VendorModel> getVendorModels();

    /**
     * Unbinds the group from its nodes and removes it, reporting through the callback.
     */
    void removeGroup(GroupRemovalCallback callback);

    /**
     * Removes the group from the local structure only; the nodes are not told.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;
}
