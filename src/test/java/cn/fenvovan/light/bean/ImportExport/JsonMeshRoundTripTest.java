/*
 * Checks a restore followed by a backup of the mesh network: a one-node mesh is built as JsonMesh
 * objects, turned into JSON text, parsed back and imported into the mesh SDK by JsonImporter, then
 * JsonExporter's output is parsed again and compared field by field with what was built. The SDK
 * singleton has to exist before the import, so the test creates it first. Passing means the mesh
 * UUID, net key, group, node identity and keys, the model's binding and subscription, and the
 * provisioner's unicast range all come through import and export.
 */
package cn.fenvovan.light.bean.ImportExport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonAddressRange;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonAppKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonElement;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonGroup;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonMesh;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonModel;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNetKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNode;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonNodeKey;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonProvisioner;
import cn.fenvovan.light.bean.ImportExport.JsonObjects.JsonSceneRange;
import cn.fenvovan.light.utils.JsonUtils;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Cloud backup and restore of the mesh network (jobs L1 and L2): a backed-up network is imported
 * into the SDK and exported again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonMeshRoundTripTest {

    @Test
    public void restoredNetworkIsExportedUnchanged() throws Exception {
        // initialize is called only when getInstance returns null, so a singleton left by an
        // earlier test in the same JVM is reused rather than set up again.
        if (BluetoothMesh.getInstance() == null) {
            BluetoothMesh.initialize(RuntimeEnvironment.getApplication(), new BluetoothMeshConfiguration());
        }
        // restored as MyApplication does it: the backup text is read into a JsonMesh first
        String backup = JsonUtils.toJson(backedUpMesh());
        // The backup passes through JSON text and back, so the importer gets an object built by
        // the JSON parser rather than the hand-built one.
        new JsonImporter(JsonUtils.fromJson(backup, JsonMesh.class)).importMesh();

        // export returns JSON text, which is parsed into a JsonMesh so that individual fields can
        // be asserted.
        JsonMesh exported = JsonUtils.fromJson(new JsonExporter().export(), JsonMesh.class);

        // Every expected value is one set in backedUpMesh, so a mismatch means import or export
        // dropped or changed that field.
        assertEquals("0123456789ABCDEF0123456789ABCDEF", exported.getMeshUUID());
        assertEquals("00112233445566778899AABBCCDDEEFF", exported.getNetKeys()[0].getKey());
        assertEquals("Studio", exported.getGroups()[0].getName());
        assertEquals("C001", exported.getGroups()[0].getAddress());
        JsonNode node = exported.getNodes()[0];
        assertEquals("Key light", node.getName());
        assertEquals("0002", node.getUnicastAddress());
        assertEquals("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0", node.getUuid());
        assertEquals("0102030405060708090A0B0C0D0E0F10", node.getDeviceKey());
        assertEquals(0, (int) node.getAppKeys()[0].getIndex());
        JsonModel model = node.getElements()[0].getModels()[0];
        assertEquals("1000", model.getModelId());
        // The binding lists app key indexes: the model's only entry, 0, refers to the single app
        // key, which has index 0.
        assertArrayEquals(new Integer[]{0}, model.getBind());
        // The subscription is the group's own address, C001, which ties the model to the group
        // named "Studio".
        assertArrayEquals(new String[]{"C001"}, model.getSubscribe());
        assertEquals("7FFF", exported.getProvisioners()[0].getAllocatedUnicastRange()[0].getHighAddress());
    }

    /**
     * Builds a consistent one-node network whose indexes refer to each other: the app key (index
     * 0) is bound to net key 0, the group uses app key 0, and the node holds references to net key
     * 0 and app key 0 plus one element with one model. The node's unicast address 0002 lies inside
     * the provisioner's unicast range.
     */
    private static JsonMesh backedUpMesh() {
        JsonNetKey netKey = new JsonNetKey();
        netKey.setIndex(0);
        netKey.setName("Subnet");
        netKey.setKey("00112233445566778899AABBCCDDEEFF");
        JsonAppKey appKey = new JsonAppKey();
        appKey.setIndex(0);
        appKey.setBoundNetKey(0);
        appKey.setName("Studio key");
        appKey.setKey("FFEEDDCCBBAA99887766554433221100");
        JsonGroup group = new JsonGroup();
        group.setName("Studio");
        group.setAddress("C001");
        group.setParentAddress("0000");
        group.setAppKeyIndex(0);

        JsonModel model = new JsonModel();
        model.setModelId("1000");
        model.setBind(new Integer[]{0});
        model.setSubscribe(new String[]{"C001"});
        JsonElement element = new JsonElement();
        element.setIndex(0);
        element.setLocation("0000");
        element.setModels(new JsonModel[]{model});
        JsonNode node = new JsonNode();
        node.setName("Key light");
        node.setUuid("A1A2A3A4A5A6A7A8A9AAABACADAEAFB0");
        node.setUnicastAddress("0002");
        node.setDeviceKey("0102030405060708090A0B0C0D0E0F10");
        node.setSecurity("secure");
        node.setConfigComplete(true);
        node.setCid("02FF");
        node.setPid("0001");
        node.setVid("0001");
        node.setCrpl("0100");
        node.setNetKeys(new JsonNodeKey[]{nodeKey(0)});
        node.setAppKeys(new JsonNodeKey[]{nodeKey(0)});
        node.setElements(new JsonElement[]{element});

        // 0001 to 7FFF is the Bluetooth Mesh unicast address space and C000 to FEFF its group
        // address space; node 0002 and group C001 fall inside them.
        JsonAddressRange unicast = new JsonAddressRange();
        unicast.setLowAddress("0001");
        unicast.setHighAddress("7FFF");
        JsonAddressRange groups = new JsonAddressRange();
        groups.setLowAddress("C000");
        groups.setHighAddress("FEFF");
        JsonSceneRange scenes = new JsonSceneRange();
        scenes.setFirstScene("0001");
        scenes.setLastScene("FFFF");
        JsonProvisioner provisioner = new JsonProvisioner();
        provisioner.setProvisionerName("Phone");
        provisioner.setUuid("11111111222233334444555555555555");
        provisioner.setAllocatedUnicastRange(new JsonAddressRange[]{unicast});
        provisioner.setAllocatedGroupRange(new JsonAddressRange[]{groups});
        provisioner.setAllocatedSceneRange(new JsonSceneRange[]{scenes});

        JsonMesh mesh = new JsonMesh();
        mesh.setMeshUUID("0123456789ABCDEF0123456789ABCDEF");
        mesh.setMeshName("My lights");
        mesh.setNetKeys(new JsonNetKey[]{netKey});
        mesh.setAppKeys(new JsonAppKey[]{appKey});
        mesh.setGroups(new JsonGroup[]{group});
        mesh.setNodes(new JsonNode[]{node});
        mesh.setProvisioners(new JsonProvisioner[]{provisioner});
        return mesh;
    }

    /**
     * A node key entry holds only an index into the mesh-level key list plus an updated flag, here
     * false.
     */
    private static JsonNodeKey nodeKey(int index) {
        JsonNodeKey key = new JsonNodeKey();
        key.setIndex(index);
        key.setUpdated(false);
        return key;
    }
}
