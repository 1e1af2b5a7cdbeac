package com.belrinor.bluetoothmesh.adk.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;

import java.util.Set;

/**
 * Dynamically creates and controls Subnet
 */
public interface Subnet {
    /**
     * Returns current subnet's name.
     *
     * @return name of the subnet
     */
    String getName();

    /**
     * Sets a new subnet's name.
     *
     * @param newName desired subnet's name
     * @throws SubnetChangeNameException if there was an error while changing subnet's name
     */
    void setName(String newName) throws SubnetChangeNameException;

    /**
     * Tells if this subnet is a primary subnet of a current network.
     *
     * @return true, if this subnet is primary of a network
     */
    boolean isPrimary();

    /**
     * Provides a reference to a set of groups under this subnet.
     *
     * @return set of groups
     */
    Set<Group> getGroups();

    /**
     * Provides a reference to a set of nodes under this subnet.
     *
     * @return set of nodes
     */
    Set<Node> getNodes();

    /**
     * Creates new group on this subnet with requested properties.
     *
     * @param name          name of desired group
     * @param appKey        desired key for control
     * @param groupAddress  group address
     * @return new instance of group
     * @throws GroupCreationException if there was an error while creating a group
     */
    Group createGroup(String name, AppKey appKey, Integer groupAddress) throws GroupCreationException;

    /**
     * Creates a new fixed group on this subnet with requested properties.
     *
     * @param name          name of desired fixed group
     * @param appKey        desired key for control
     * @param fixedGroupAddress  fixed group address
     * @return new instance of group
     * @throws GroupCreationException if there was an error while creating a group
     */
    FixedGroup createFixedGroup(String name, AppKey appKey, FixedGroup.Address fixedGroupAddress) throws GroupCreationException;

    /**
     * Tells if user can create groups on this subnet.
     *
     * @return if user can create groups on this subnet
     */
    boolean canCreateGroup();


    /**
     * Provides the security settings of this subnet.
     *
     * @return security of this subnet
     */
    SubnetSecurity getSubnetSecurity();

    /**
     * Provides a reference to a network to which this subnet is related to.
     *
     * @return a reference to network which this subnet is related to
     */
    Network getNetwork();

    /**
     * Removes data related with this subnet from the local structure only.
     * <p>
     * This method does not send any information about removal of this subnet to other nodes in this subnet.
     *
     * @throws DatabaseException if there was an error while removing data from database
     */
    void removeOnlyFromLocalStructure() throws DatabaseException;

    /**
     * Removes this subnet, reporting the result through the callback.
     *
     * @param callback callback with progress for the operation
     */
    void removeSubnet(SubnetRemovalCallback callback);

    /**
     * Gets {@link NetKey} instance used to create security on this Subnet instance.
     *
     * @return Network key used to create subnet security
     */
    NetKey getNetKey();
}
