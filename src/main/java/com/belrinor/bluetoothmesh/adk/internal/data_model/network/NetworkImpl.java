/*
 * Represents one mesh network and owns its provisioners, scenes, subnets and nodes in memory.
 * Mutators such as addNode, createScene and setName change a set or field and then persist the
 * whole model through bluetoothMesh.saveDatabase. Key creation and device removal go through the
 * StackKeys singleton. Subnets, nodes and the runtime helpers are marked @Exclude, so
 * serialization that honours that marker leaves them out. Equality and hashing use only the uuid.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.network;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkChangeNameException;
import com.belrinor.bluetoothmesh.adk.data_model.network.SubnetMaxExceededException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneCreateException;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetCreationException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.NetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.provisioner.ProvisionerImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.scene.SceneImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.util.Exclude;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;
import com.belrinor.bluetoothmesh.adk_low.Stack;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class NetworkImpl implements Network {

    public static final String SUBNETS_FIELD_NAME = "subnets";
    public static final String NODES_FIELD_NAME = "nodes";

    // fields
    private UUID uuid;
    private String name;
    private String version = "0.9.0";
    private Long timestamp;


    private final Set<ProvisionerImpl> provisioners = new HashSet<>();
    private final Set<SceneImpl> scenes = new HashSet<>();

    // fields excluded from serialization
    @Exclude
    private Set<SubnetImpl> subnets = new LinkedHashSet<>();

    /**
     * The provisioner initializer below reads this field, and Java requires a field to be declared
     * before an initializer that reads it by simple name, so it must stay above provisioner.
     */
    @Exclude
    public BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();

    @Exclude
    private Set<NodeImpl> nodes = new HashSet<>();

    /**
     * Built during construction by createFlowControl, so each NetworkImpl instance gets its own
     * FlowControl.
     */
    @Exclude
    public FlowControl flowControl = this.createFlowControl();

    @Exclude
    public Provisioner provisioner = bluetoothMesh.getMesh().getProvisioner();


    /**
     * The field initializers already give every set and helper its value, so uuid, name and
     * timestamp are the only fields left null.
     */
    NetworkImpl() {}

    /**
     * Asks every scene to drop the node through removeNodeFromLocalStructure and stops at the
     * first SceneChangeException. Unlike the private overload below, it does not filter by scene
     * number and does not save.
     */
    public void removeNodeFromScenes(NodeImpl unprovisionedNode) throws SceneChangeException {
        for(SceneImpl scene : scenes) {
            scene.removeNodeFromLocalStructure(unprovisionedNode);
        }
    }

    public NetworkImpl(String name, UUID uuid) {
        this();
        this.name = name;
        this.uuid = uuid;
    }



    /**
     * Unlinks the node only from the scenes whose numbers are listed, and does not save;
     * updateScenes saves afterwards.
     */
    private void removeNodeFromScenes(NodeImpl node, Set<Integer> sceneNumbersToRemove) {
        for(SceneImpl scene : scenes) {
            if (sceneNumbersToRemove.contains(scene.getNumber())) {
                scene.getNodesImpl().remove(node);
            }
        }

    }

    @Override
    public SubnetImpl createSubnet(String name) throws SubnetCreationException {
        return createSubnet(name, null);
    }

    @Override
    public SubnetImpl createSubnet(String name, NetKey netKey) throws SubnetCreationException {
        NetKeyImpl netKeyImpl;
        try {

            netKeyImpl = (NetKeyImpl) netKey;
            if(netKeyImpl == null) {
                Integer index = getStackKeys().getFirstAvailableIndex(Stack.MESH_CRYPTO_KEY_TYPE.NET, getMaxNetKeys());
                // No free index means the limit has been reached, which is reported as a
                // SubnetMaxExceededException inside a SubnetCreationException.
                if(index == null)
                    throw new SubnetCreationException(new SubnetMaxExceededException());

                getStackKeys().createNetKey(index);
                netKeyImpl = new NetKeyImpl(index);
            }

            // This is checked before addSubnet runs, so a subnet created while the set is empty
            // becomes primary, as the first createSubnet call on a new network does.
            boolean isPrimarySubnet = subnets.size() == 0;
            SubnetImpl subnet = new SubnetImpl(name, isPrimarySubnet, netKeyImpl, this);
            addSubnet(subnet);

            return subnet;

        } catch (ApiException | DatabaseException e) {
            // Both stack failures and database failures reach the caller as
            // SubnetCreationException.
            throw new SubnetCreationException(e);
        }

    }

    /**
     * For each number, the node joins the first scene with that number. If no scene has that
     * number, a new unnamed scene with that number is created to hold the node. Nothing is saved
     * here.
     */
    private void addNodeToScenes(NodeImpl node, Set<Integer> sceneNumbersToAdd) {
        for(int sceneNumberToAdd : sceneNumbersToAdd) {

            boolean has = false;

            for(SceneImpl scene : scenes) {
                if(scene.getNumber() != sceneNumberToAdd)
                    continue;

                scene.getNodesImpl().add(node);
                has = true;
                break;
            }

            if(!has) {
                SceneImpl scene = new SceneImpl(null, sceneNumberToAdd, this);
                scene.getNodesImpl().add(node);
                scenes.add(scene);
            }

        }
    }

    private FlowControl createFlowControl() {
        FlowControlVisitor visitor = new FlowControlVisitor();
        return new FlowControl(visitor, 5000, 500, 3);
    }

    // Determine which scenes are already containing the node
    // ones will be kept
    // redundant ones will be removed
    // only missing ones will have to be added
    private void determineSceneNumbersToBeChanged(NodeImpl node, int[] sceneNumbers,
                                             Set<Integer> sceneNumbersToRemove, Set<Integer> sceneNumbersToAdd) {

        Set<Integer> toAdd = new HashSet<>();
        Set<Integer> inScene = new HashSet<>();

        for(int toAddId : sceneNumbers) {
            toAdd.add(toAddId);
        }

        for(SceneImpl scene : scenes) {
            if(!scene.getNodes().contains(node))
                continue;

           inScene.add(scene.getNumber());
        }

        // The output sets are cleared first, so callers may pass in sets that are not empty.
        // Example: a node in scenes 1 and 2 with sceneNumbers {2, 3} gives remove {1} and add {3},
        // and scene 2 is left alone. An empty array puts every scene the node is in into the
        // remove set, and duplicates in the array collapse.
        sceneNumbersToRemove.clear();
        sceneNumbersToRemove.addAll(inScene);
        sceneNumbersToRemove.removeAll(toAdd);

        sceneNumbersToAdd.clear();
        sceneNumbersToAdd.addAll(toAdd);
        sceneNumbersToAdd.removeAll(inScene);
    }

    /**
     * @param node Node to be updated
     * @param sceneNumbers Array containing scene numbers which will hold the node
     */
    public void updateScenes(NodeImpl node, int[] sceneNumbers) {

        Set<Integer> removeFromScene = new HashSet<>();
        Set<Integer> addToScene = new HashSet<>();

        // Both sets are computed from the state before any change; the removals then run before
        // the additions.
        determineSceneNumbersToBeChanged(node, sceneNumbers, removeFromScene, addToScene);
        removeNodeFromScenes(node, removeFromScene);
        addNodeToScenes(node, addToScene);

        // One save covers all the scene changes, and saveDatabaseNoException lets this method
        // declare no DatabaseException.
        bluetoothMesh.saveDatabaseNoException();
    }

    public void addNode(NodeImpl node) throws DatabaseException {

        // A node that is already present is ignored and nothing is saved.
        if(nodes.contains(node))
            return;

        nodes.add(node);
        bluetoothMesh.saveDatabase();

    }

    public void addSubnet(SubnetImpl subnet) throws DatabaseException {
        // A subnet that is already present returns without a save. Its primary flag is taken as
        // the SubnetImpl already carries it.
        if (subnets.contains(subnet)) return;
        subnets.add(subnet);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public boolean canCreateSubnet() {
        boolean result = false;
        // A null key count from the stack is treated as no room, so the method returns false.
        // Example: with a limit of 4, 3 keys give true and 4 keys give false.
        Long numberOfSubnets = getStackKeys().getNumberOfKeys(Stack.MESH_CRYPTO_KEY_TYPE.NET);
        if(numberOfSubnets != null) {
            result = numberOfSubnets < getMaxNetKeys();
        }
        return result;
    }

    @Override
    public Scene createScene(String name, int sceneNumber) throws SceneCreateException {

        SceneImpl scene = new SceneImpl(name, sceneNumber, this);

        // If an equal scene is already in the set, this returns null without saving instead of
        // throwing.
        if(!scenes.add(scene))
            return null;

        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException ex) {
            // The new scene stays in the set even when the save fails.
            throw new SceneCreateException(ex);
        }

        return scene;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkImpl network = (NetworkImpl) o;
        // Only uuid counts, so two networks with the same uuid are equal even if their names
        // differ; hashCode uses the same field.
        return Objects.equals(uuid, network.uuid);
    }

    public FlowControl getFlowControl() {
        return flowControl;
    }

    IvIndexAdapter getIvIndexAdapter() {
        return IvIndexAdapter.getInstance();
    }

    int getMaxNetKeys() {
        // Read fresh from the provisioner memory config on every call.
        return BluetoothMeshImpl.getInstance().getMesh().getProvisionerConfig().getMemoryConfig().getMaxNetKeys();
    }

    @Override
    public String getName() {
        return name;
    }


    public Set<NodeImpl> getNodesImpl() {
        return nodes;
    }

    @Override
    public Subnet getPrimarySubnet() {
        return getPrimarySubnetImpl();
    }

    /**
     * Scans the subnets for the one flagged primary, and returns null when the set is empty or no
     * subnet is flagged.
     */
    public SubnetImpl getPrimarySubnetImpl() {

        for (SubnetImpl subnet : subnets) {
            if (subnet.isPrimary()) {
                return subnet;
            }
        }

        return null;
    }

    /**
     * @return unmodifiable set of provisioners
     */
    @Override
    public Set<com.belrinor.bluetoothmesh.adk.data_model.provisioner.Provisioner> getProvisioners() {
        // Returns a read-only view of the live set, so later changes to provisioners show through
        // it.
        return Collections.unmodifiableSet(provisioners);
    }

    /**
     * @return set of provisioners
     */
    public Set<ProvisionerImpl> getProvisionersImpl() {
        // Returns the live set; changes made through it are not saved automatically.
        return provisioners;
    }

    /**
     * @return unmodifiable set of scenes
     */
    @Override
    public Set<Scene> getScenes() {
        return Collections.unmodifiableSet(scenes);
    }

    /**
     * @return set of scenes
     */
    public Set<SceneImpl> getScenesImpl() {
        return scenes;
    }

    StackKeys getStackKeys() { return StackKeys.getInstance(); }

    public SubnetImpl getSubnet(NetKey netKey) {
        for (SubnetImpl subnet : subnets) {
            // Matches by the equals of the subnet's key, and returns null when no subnet uses
            // netKey.
            if (subnet.getNetKey().equals(netKey)) {
                return subnet;
            }
        }

        return null;
    }

    @Override
    public Set<Subnet> getSubnets() {
        return Collections.unmodifiableSet(subnets);
    }

    /**
     * @return set of subnets
     */
    public Set<SubnetImpl> getSubnetsImpl() {
        return subnets;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void handleProxyConnectionChange(boolean connected) {
        // A lost proxy connection tells flow control to abort, and reconnecting clears that flag.
        flowControl.setShouldAbort(!connected);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }

    public void removeNode(NodeImpl node) throws DatabaseException {
        // The removal from nodes is persisted by the save inside removeNodeFromOtherStructures;
        // scenes are not touched here.
        nodes.remove(node);
        removeNodeFromOtherStructures(node);
    }

    void removeNodeFromOtherStructures(NodeImpl node) throws DatabaseException {
        for (GroupImpl group : node.getGroupsImpl()) {
            group.getNodesImpl().remove(node);
        }

        // The set is cleared only after the loop, because clearing it inside the loop would modify
        // the collection being iterated.
        node.getGroupsImpl().clear();

        for (SubnetImpl subnet : node.getSubnetsImpl()) {
            subnet.getNodesImpl().remove(node);
        }

        // The database is saved before the device is removed from the stack, so if the save
        // throws, the device stays in the stack.
        bluetoothMesh.saveDatabase();
        StackKeys.getInstance().removeDeviceFromTheMeshStack(node.getUuid());
    }

    @Override
    public void removeOnlyFromLocalStructure() throws DatabaseException {
        // Drops this network from the in-memory collection and saves; keys and devices in the
        // stack are left as they are.
        bluetoothMesh.getNetworksImpl().remove(this);
        bluetoothMesh.saveDatabase();
    }



    public void removeSubnet(SubnetImpl subnet) throws DatabaseException {

        if(!subnets.contains(subnet))
            return;

        subnets.remove(subnet);
        bluetoothMesh.saveDatabase();
    }

    @Override
    public void setName(String name) throws NetworkChangeNameException {
        // The name is assigned before the save, so it stays changed in memory even when
        // NetworkChangeNameException is thrown.
        this.name = name;
        try {
            bluetoothMesh.saveDatabase();
        } catch (DatabaseException ex ) {
            throw new NetworkChangeNameException(ex);
        }
    }

    /**
     * Replaces the whole set without saving and without updating scenes, groups or the stack;
     * setSubnets below does the same for subnets.
     */
    public void setNodes(Set<NodeImpl> nodes) {
        this.nodes = nodes;
    }

    public void setSubnets(Set<SubnetImpl> subnets) {
        this.subnets = subnets;
    }

    /**
     * Neither this setter nor setVersion saves the database.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
