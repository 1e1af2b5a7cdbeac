/*
 * Represents one provisioned mesh node: its name, device UUID, device key, primary address,
 * settings, security state and composition data, plus links to the subnets, groups and elements
 * tied to it. Identity rests on the byte content of the device UUID alone, while databaseUuid is a
 * separate random id. The subnet, group and element links are marked @Exclude, and the network is
 * not stored but found through the first subnet. Group changes and renames save the whole database
 * through the BluetoothMeshImpl singleton, whereas subnet changes do not.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.node.NodeChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.annotations.SerializedName;

public class NodeImpl implements Node {

    private static final String TAG = Node.class.getSimpleName();
    public static final String DEV_KEY_FIELD_NAME = "devKey";
    public static final String GROUPS_FIELD_NAME = "groups";
    public static final String ELEMENTS_FIELD_NAME = "elements";
    /**
     * Gson writes this field as databaseUuid and also accepts uuid_database when reading; the
     * randomUUID initializer gives each constructed instance a fresh value.
     */
    @SerializedName(alternate = "uuid_database", value = "databaseUuid")
    private final UUID databaseUuid = UUID.randomUUID();

    private String name;
    private byte[] uuid;
    @SerializedName(DEV_KEY_FIELD_NAME)
    private DevKeyImpl devKey;
    private Integer primaryElementAddress;
    private NodeSettingsImpl nodeSettings = new NodeSettingsImpl();
    private NodeSecurityImpl nodeSecurity = new NodeSecurityImpl();
    private DeviceCompositionDataImpl deviceCompositionData;
    @Exclude
    private final Set<SubnetImpl> subnets = new LinkedHashSet<>();
    @Exclude
    private final Set<GroupImpl> groups = new HashSet<>();
    @Exclude
    private ElementImpl[] elements;
    @Exclude
    public BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    NodeImpl() {
    }

    public NodeImpl(String name, byte[] uuid, SubnetImpl subnet, DevKeyImpl devKey) {
        this();
        this.name = name;
        this.uuid = uuid;
        this.subnets.add(subnet);
        this.devKey = devKey;
    }

    @Override
    public NodeSecurityImpl getNodeSecurity() {
        return nodeSecurity;
    }

    @Override
    public NodeSettingsImpl getNodeSettings() {
        return nodeSettings;
    }

    @Override
    public DevKey getDevKey() {
        return devKey;
    }

    @Override
    public DeviceCompositionData getDeviceCompositionData() {
        return deviceCompositionData;
    }

    /**
     * Adds to the set first, then saves; a duplicate group leaves the set unchanged but still
     * triggers a save, and a DatabaseException propagates after the in-memory add.
     */
    public void addGroup(GroupImpl group) throws DatabaseException {
        this.groups.add(group);
        bluetoothMesh.saveDatabase();
    }

    public void addSubnet(SubnetImpl subnet){
        this.subnets.add(subnet);
    }

    /**
     * Compares only the device UUID bytes with Arrays.equals, so nodes with the same UUID but
     * different names or addresses are equal, and two nodes with null UUIDs are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeImpl node = (NodeImpl) o;
        return Arrays.equals(uuid, node.uuid);
    }

    public UUID getDatabaseUuid() {
        return databaseUuid;
    }

    @Override
    public Element[] getElements() {
        return elements;
    }

    public ElementImpl[] getElementsImpl() {
        return elements;
    }

    @Override
    public Set<Group> getGroups() {
        return Collections.unmodifiableSet(groups);
    }

    public Set<GroupImpl> getGroupsImpl() {
        return groups;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Reads the network from the first subnet in insertion order and returns null when the node
     * has no subnet.
     */
    public NetworkImpl getNetworkImpl() {
        Set<SubnetImpl> subnetsImpl = getSubnetsImpl();
        if (!subnetsImpl.isEmpty()) {
            return subnetsImpl.iterator().next().getNetworkImpl();
        }
        return null;
    }

    @Override
    public Integer getPrimaryElementAddress() {
        return primaryElementAddress;
    }

    @Override
    public Set<Subnet> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    public Set<SubnetImpl> getSubnetsImpl() {
        return subnets;
    }

    @Override
    public byte[] getUuid() {
        return uuid;
    }

    @Override
    public int hashCode() {
        // The hash is built from each byte of the array, matching equals.
        return Arrays.hashCode(uuid);
    }

    /**
     * Delegates to bluetoothMesh.isNodeConnected with this node; no connection flag is stored on
     * the node.
     */
    @Override
    public boolean isConnectedAsProxy() {
        return bluetoothMesh.isNodeConnected(this);
    }

    /**
     * Stack response for DCD contains the list of elements after a 10-byte header.
     * This method separates elements from the response.
     *
     * @param response data reported by stack in get DCD command
     */
    public ElementImpl[] parseElements(byte[] response) {
        List<ElementImpl> tmpElements = new ArrayList<>();
        int byteIndex = 10;
        int elementIndex = 0;
        try {
            int modelsCount, vendorModelsCount;
            while (byteIndex < response.length) {
                int location = Utils.convertUint16ToInt(response, byteIndex);

                // Bytes 2 and 3 of each element hold the SIG model count and the vendor model
                // count.
                modelsCount = response[byteIndex + 2];
                vendorModelsCount = response[byteIndex + 3];

                // 4-byte element header, 2 bytes per SIG model id, 4 bytes per vendor model id
                int length = 4 + modelsCount * 2 + vendorModelsCount * 4;
                // For example, 2 SIG models and 1 vendor model give 4 + 2*2 + 1*4 = 12 bytes, so
                // the next element starts 12 bytes later.
                byte[] elementBytes = new byte[length];
                // If the counts claim more bytes than remain, arraycopy throws and the catch below
                // ends the parse.
                System.arraycopy(response, byteIndex, elementBytes, 0, length);

                // elementIndex numbers elements from 0 in response order, independent of the byte
                // offset.
                tmpElements.add(new ElementImpl(elementIndex, location, this, elementBytes));
                byteIndex += elementBytes.length;
                elementIndex++;
            }
        } catch (Exception ex) {
            // Any parse error is logged and ends the loop, while the elements parsed so far are
            // still returned, so a truncated response yields a shorter array instead of an
            // exception.
            Logger.e(TAG, ex.toString());
        }
        return tmpElements.toArray(new ElementImpl[0]);
    }

    public void removeGroup(GroupImpl group) throws DatabaseException {
        this.groups.remove(group);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        NetworkImpl network = getNetworkImpl();
        if (network == null) {
            return;
        }
        network.removeNode(this);
    }

    /**
     * Unlike addGroup and removeGroup, subnet changes do not save the database.
     */
    public void removeSubnet(SubnetImpl subnet){
        this.subnets.remove(subnet);
    }

    public void setDeviceCompositionData(DeviceCompositionDataImpl deviceCompositionData) {
        this.deviceCompositionData = deviceCompositionData;
    }

    public void setElements(ElementImpl[] elements) {
        this.elements = elements;
    }

    @Override
    public void setName(String name) throws NodeChangeNameException {
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException e) {
            throw new NodeChangeNameException(e);
        }
    }

    public void setNodeSecurity(NodeSecurityImpl nodeSecurity) {
        this.nodeSecurity = nodeSecurity;
    }

    public void setNodeSettings(NodeSettingsImpl nodeSettings) {
        this.nodeSettings = nodeSettings;
    }

    public void setPrimaryElementAddress(Integer primaryElementAddress) {
        this.primaryElementAddress = primaryElementAddress;
    }

    @Override
    public String toString() {
        // Prints the address in hex without padding, for example 0x1a for 26, or null when no
        // address is set.
        return "Node{" +
                "name='" + name + '\'' +
                ", address=" + (primaryElementAddress == null ? "null" : "0x" + Integer.toHexString(primaryElementAddress)) +
                '}';
    }
}
