/*
 * Configures and starts the Bluetooth mesh SDK once per instance, then holds the network, subnet,
 * group and node that other code selects through the setters. The constructor builds fixed
 * configuration limits and at once initializes the SDK with them and with the models registered in
 * LightStateManager. Each getter returns null until its matching setter has been called.
 */
package app.mesh;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfigurationLimits;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;

import java.util.HashSet;
import java.util.Set;

import app.addDevice.LightStateManager;

public class MeshManager {

    private Context context;
    private final String dictionaryFileName = "MeshDictionary.json";
    private final String mimeType = "application/json";

    private Network network;
    private Subnet subnet;
    private Group group;
    private Node node;
    private BluetoothMeshImpl meshImpl;
    private BluetoothMeshConfigurationLimits limits;

    public MeshManager(Context context) {
        this.context = context;
        // applyLimits ends by calling initMesh, so the SDK is initialized before the constructor
        // returns.
        applyLimits();
    }

    private void applyLimits() {
        limits = new BluetoothMeshConfigurationLimits();
        limits.setNetworks(4);
        limits.setGroups(64);
        limits.setNodes(4096);
        limits.setNodeNetworks(4);
        limits.setNodeGroups(32);
        limits.setRplSize(255);
        limits.setSegmentedMessagesReceived(4);
        limits.setSegmentedMessagesSent(4);
        limits.setProvisionSessions(1);
        initMesh();
    }

    private void initMesh() {
        try {
            // The SDK is handed the limits object here, so every setter in applyLimits must run
            // before this call.
            BluetoothMesh.initialize(context, new BluetoothMeshConfiguration(LightStateManager.getInstance().getRegisteredModels(), limits));
            meshImpl = BluetoothMeshImpl.getInstance();
        } catch (BluetoothMeshException e) {
            // An initialization failure is only printed; meshImpl then stays null, and so does
            // getMeshImpl's result.
            e.printStackTrace();
        }
    }

    public BluetoothMeshImpl getMeshImpl() {
        return meshImpl;
    }

    public Group getGroup() {
        return group;
    }

    public Network getNetwork() {
        return network;
    }

    public Node getNode() {
        return node;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    /**
     * Returns the nodes of the current subnet that belong to at least one group, as a raw Set.
     * Each call builds a new set, and without a subnet the set is empty.
     */
    public Set getNodesWithGroups() {
        Set nodes = new HashSet();
        if (subnet != null) {
            Set<Node> NODES = subnet.getNodes();
            for (Node node : NODES) {
                if (node.getGroups().size() > 0)
                    nodes.add(node);
            }
        }
        return nodes;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setSubnet(Subnet subnet) {
        this.subnet = subnet;
    }
}
