/*
 * Represents one subnet of a network: its name, primary flag, net key and security settings, plus
 * the groups and nodes that belong to it. Groups are created through GroupCreator, which calls
 * back into addGroup. Removal is handed to a SubnetRemovalManagement that is made on first use.
 * Fields with @SerializedName map to fixed JSON names, and the @Exclude fields hold links and
 * stack handles taken from the BluetoothMeshImpl singleton in the no-argument constructor.
 * Identity rests on databaseUuid alone.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.google.gson.annotations.SerializedName;
import com.belrinor.bluetoothmesh.adk.data_model.group.FixedGroup;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.GroupCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalCallback;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk_low.Mesh;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class SubnetImpl implements Subnet {

    public static final String TAG = SubnetImpl.class.getSimpleName();

    public static final String NODES_FIELD_NAME = "nodes";
    public static final String NET_KEY_FIELD_NAME = "netKey";
    public static final String SECURITY_FIELD_NAME = "subnetSecurity";

    /**
     * Gson writes this field as databaseUuid and also accepts uuid_database when reading.
     */
    @SerializedName(value = "databaseUuid", alternate = "uuid_database")
    UUID databaseUuid;

    private String name;
    private boolean isPrimary;

    @SerializedName(NET_KEY_FIELD_NAME)
    private NetKeyImpl netKey;

    @Exclude
    private final Set<GroupImpl> groups;

    @Exclude
    private Set<NodeImpl> nodes;

    @Exclude
    private NetworkImpl network;

    @Exclude
    public Provisioner provisioner;

    @Exclude
    public BluetoothMeshImpl bluetoothMesh;

    @Exclude
    public Stack stack;

    @SerializedName(SECURITY_FIELD_NAME)
    private SubnetSecurityImpl subnetSecurity;

    @Exclude
    private SubnetRemovalManagement subnetRemovalManagement;

    /**
     * Draws a fresh random databaseUuid and reads the provisioner and stack from the singleton
     * mesh. Nodes start empty and network stays null here. The four-argument constructor runs this
     * first and then sets its own fields.
     */
    SubnetImpl() {
        databaseUuid = UUID.randomUUID();
        groups = new LinkedHashSet<>();
        nodes = new HashSet<>();
        bluetoothMesh = BluetoothMeshImpl.getInstance();
        subnetSecurity = new SubnetSecurityImpl(this);
        Mesh mesh = bluetoothMesh.getMesh();
        provisioner = mesh.getProvisioner();
        stack = mesh.getStack();
    }

    public SubnetImpl(String name, boolean isPrimary, NetKeyImpl netKey, NetworkImpl network) {
        this();

        this.name = name;
        this.isPrimary = isPrimary;
        this.netKey = netKey;
        this.network = network;
    }

    @Override
    public SubnetSecurityImpl getSubnetSecurity() {
        return subnetSecurity;
    }

    public void addGroup(GroupImpl group) {
        groups.add(group);
        //bind the group only if its app key is not shared with other groups of the subnet.
        if (!group.getAppKeyImpl().isSharedBetweenGroups(group.getSubnetImpl().getGroupsImpl())) {
            getStackLocalModels().bindToGroup(group);
        }
    }

    @Override
    public boolean canCreateGroup() {
        // A null key count from the stack means no group may be created. Otherwise, with a maximum
        // of 8 app keys, 7 existing keys allow a group and 8 do not.
        Long numberOfKeys = getStackKeys().getNumberOfKeys(Stack.MESH_CRYPTO_KEY_TYPE.APP);
        if (numberOfKeys == null) {
            return false;
        }
        return numberOfKeys < getMaxAppKeys();
    }

    @Override
    public FixedGroup createFixedGroup(String name, AppKey key, FixedGroup.Address address) throws GroupCreationException {
        // Uses a new GroupCreator for each call, built on the StackKeys and BluetoothMeshImpl
        // singletons.
        GroupCreator creator = new GroupCreator();
        return creator.create(this, name, key, address);
    }

    @Override
    public Group createGroup(String name, AppKey key, Integer address) throws GroupCreationException {
        GroupCreator creator = new GroupCreator();
        return creator.create(this, name, key, address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubnetImpl subnet = (SubnetImpl) o;
        // Only databaseUuid decides equality, so renaming a subnet or changing its net key keeps
        // it equal to itself in hash sets.
        return Objects.equals(databaseUuid, subnet.databaseUuid);
    }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    @Override
    public Set<Group> getGroups() {
        // Read-only but live view; getGroupsImpl hands out the mutable set itself.
        return Collections.unmodifiableSet(groups);
    }

    public Set<GroupImpl> getGroupsImpl() {
        return groups;
    }

    int getMaxAppKeys() {
        // Reads the limit from the singleton on every call rather than from the bluetoothMesh
        // field.
        return BluetoothMeshImpl.getInstance()
                .getMesh()
                .getProvisionerConfig()
                .getMemoryConfig()
                .getMaxAppKeys();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public NetKey getNetKey() {
        return netKey;
    }

    @Override
    public Network getNetwork() {
        return network;
    }

    public NetworkImpl getNetworkImpl() {
        return network;
    }

    @Override
    public Set<Node> getNodes() {
        return Collections.unmodifiableSet(nodes);
    }

    public Set<NodeImpl> getNodesImpl() {
        return nodes;
    }

    StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }

    StackLocalModels getStackLocalModels() {
        // Returns a new StackLocalModels on every call.
        return new StackLocalModels();
    }

    SubnetRemovalManagement getSubnetRemovalManagement() {
        // Created on first use and reused after that, so both removal methods share one instance.
        if (subnetRemovalManagement == null) {
            this.subnetRemovalManagement = new SubnetRemovalManagement(this);
        }
        return subnetRemovalManagement;
    }

    @Override
    public int hashCode() {
        return Objects.hash(databaseUuid);
    }

    @Override
    public boolean isPrimary() {
        return isPrimary;
    }

    public void removeGroup(GroupImpl group) {
        // Changes only the in-memory set; nothing is saved or unbound here.
        groups.remove(group);
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        getSubnetRemovalManagement().removeOnlyFromLocalStructure();
    }

    @Override
    public void removeSubnet(SubnetRemovalCallback callback) {
        getSubnetRemovalManagement().removeWithCallback(callback);
    }

    @Override
    public void setName(String name) throws SubnetChangeNameException {
        // The name is set before the save, so it stays changed in memory when the save throws.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new SubnetChangeNameException(e);
        }
    }

    public void setNetKey(NetKeyImpl netKey) {
        this.netKey = netKey;
    }

    public void setNetwork(NetworkImpl network) {
        this.network = network;
    }

    public void setNodes(Set<NodeImpl> nodes) {
        this.nodes = nodes;
    }

    public void setSubnetSecurity(SubnetSecurityImpl subnetSecurity) {
        this.subnetSecurity = subnetSecurity;
    }

    @Override
    public String toString() {
        // Reads netKey's key index, so netKey must be non-null here.
        return "SubnetImpl{" +
                "name='" + name + '\'' +
                ", netKey=" + netKey.getKeyIndex() +
                '}';
    }
}
