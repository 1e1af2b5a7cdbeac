/*
 * Before each test, the SDK singleton is reset and initialised on the test application. Each test
 * then makes or imports a network and calls loadDatabase on that same instance. The objects are
 * read back only through the public Network, Subnet, Group and Node interfaces, so the checks see
 * what came back from storage. One test builds a network, subnet, group and a hand-made NodeImpl.
 * The other imports a JSON backup through JsonImporter, then imports it a second time and expects
 * that to fail.
 */
package com.belrinor.bluetoothmesh.adk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.importer.ImportException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

import cn.fenvovan.light.bean.ImportExport.JsonImporter;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonMesh;
import cn.fenvovan.light.utils.JsonUtils;

/**
 * Networks, subnets, groups and nodes made through the SDK, or imported, are stored and come back
 * when the database is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothMeshDataTest {

    /**
     * A one-network backup with one net key and one app key, both at index 0, and group C001. Node
     * Spot sits at unicast 0002, and its model 1000 is bound to app key 0 and subscribes to C001;
     * the test later expects to reach the node through group.getNodes(). The provisioner ranges
     * hold both addresses: 0002 lies in 0001 to 7FFF and C001 in C000 to FEFF.
     */
    private static final String BACKUP = "{\"meshUUID\":\"0123456789ABCDEF0123456789ABCDEF\",\"meshName\":\"Stage\","
            + "\"netKeys\":[{\"index\":0,\"name\":\"Main\",\"key\":\"00112233445566778899AABBCCDDEEFF\",\"phase\":0}],"
            + "\"appKeys\":[{\"index\":0,\"boundNetKey\":0,\"name\":\"Key\",\"key\":\"FFEEDDCCBBAA99887766554433221100\"}],"
            + "\"groups\":[{\"name\":\"Front\",\"address\":\"C001\",\"parentAddress\":\"0000\",\"appKeyIndex\":0}],"
            + "\"nodes\":[{\"name\":\"Spot\",\"UUID\":\"A1A2A3A4A5A6A7A8A9AAABACADAEAFB0\",\"unicastAddress\":\"0002\","
            + "\"deviceKey\":\"0102030405060708090A0B0C0D0E0F10\",\"security\":\"secure\",\"configComplete\":true,"
            + "\"netKeys\":[{\"index\":0,\"updated\":false}],\"appKeys\":[{\"index\":0,\"updated\":false}],"
            + "\"elements\":[{\"index\":0,\"location\":\"0000\",\"models\":[{\"modelId\":\"1000\",\"bind\":[0],\"subscribe\":[\"C001\"]}]}]}],"
            + "\"provisioners\":[{\"provisionerName\":\"Phone\",\"UUID\":\"11111111222233334444555555555555\","
            + "\"allocatedUnicastRange\":[{\"lowAddress\":\"0001\",\"highAddress\":\"7FFF\"}],"
            + "\"allocatedGroupRange\":[{\"lowAddress\":\"C000\",\"highAddress\":\"FEFF\"}],"
            + "\"allocatedSceneRange\":[{\"firstScene\":\"0001\",\"lastScene\":\"FFFF\"}]}]}";

    private BluetoothMesh mesh;

    @Before
    public void initialize() throws Exception {
        // Clears the instance an earlier test left behind, so initialize starts from no instance.
        BluetoothMeshImpl.setInstance(null);
        BluetoothMesh.initialize(RuntimeEnvironment.getApplication(), new BluetoothMeshConfiguration());
        mesh = BluetoothMesh.getInstance();
    }

    @Test
    public void createdNetworkComesBackFromTheDatabase() throws Exception {
        Network network = mesh.createNetwork("Home");
        Subnet subnet = network.createSubnet("Studio");
        Group group = subnet.createGroup("Lights", null, null);

        // The node is made directly from the Impl classes, with device key index 3 and primary
        // element address 2. It is added both to the subnet's node list and to the network, and
        // reload must bring back both the address and the key index.
        byte[] uuid = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        NodeImpl node = new NodeImpl("Key light", uuid, (SubnetImpl) subnet, new DevKeyImpl(3));
        node.setPrimaryElementAddress(2);
        ((SubnetImpl) subnet).getNodesImpl().add(node);
        ((NetworkImpl) network).addNode(node);

        reload();

        Network loaded = mesh.getNetwork(network.getUuid());
        // After reload, the network is a different object with the same data, so it was rebuilt
        // rather than kept from memory.
        assertNotSame(network, loaded);
        assertEquals("Home", loaded.getName());
        // Each collection holds one item in this test, so iterator().next() is the one made above.
        Subnet loadedSubnet = loaded.getSubnets().iterator().next();
        assertEquals("Studio", loadedSubnet.getName());
        Group loadedGroup = loadedSubnet.getGroups().iterator().next();
        assertEquals("Lights", loadedGroup.getName());
        assertEquals(group.getAddress(), loadedGroup.getAddress());
        Node loadedNode = loadedSubnet.getNodes().iterator().next();
        assertEquals("Key light", loadedNode.getName());
        assertEquals(2, (int) loadedNode.getPrimaryElementAddress());
        assertEquals(3, loadedNode.getDevKey().getKeyIndex());
    }

    @Test
    public void importedNetworkIsStoredAndCannotBeImportedTwice() throws Exception {
        new JsonImporter(JsonUtils.fromJson(BACKUP, JsonMesh.class)).importMesh();
        reload();

        // This UUID is meshUUID from BACKUP with dashes added and lower-cased.
        Network network = mesh.getNetwork(UUID.fromString("01234567-89ab-cdef-0123-456789abcdef"));
        assertEquals("Stage", network.getName());
        Group group = network.getPrimarySubnet().getGroups().iterator().next();
        // The hex text C001 from the JSON comes back as the int 0xC001.
        assertEquals(0xC001, (int) group.getAddress());
        Node node = group.getNodes().iterator().next();
        assertEquals("Spot", node.getName());
        assertTrue(node.getNodeSettings().isConfigComplete());

        // The second import of the same backup must throw ImportException; fail runs only if the
        // import returns normally.
        try {
            new JsonImporter(JsonUtils.fromJson(BACKUP, JsonMesh.class)).importMesh();
            fail("a network with the same uuid was imported again");
        } catch (ImportException expected) {
        }
    }

    /**
     * Reloads the database of the current BluetoothMeshImpl, which is the same object held in
     * mesh, so mesh.getNetwork reads the reloaded data.
     */
    private void reload() throws Exception {
        BluetoothMeshImpl.getInstance().getDatabase().loadDatabase();
    }
}
