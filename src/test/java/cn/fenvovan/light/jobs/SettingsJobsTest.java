package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.addDevice.FirmwareUpdater;
import app.mesh.MeshManager;
import app.resources.MeshHelper;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.JsonImporter;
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
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import standin.StandInFirmware;
import standin.StandInLights;

/**
 * Area K: light info and rename, firmware upgrade over GATT, app update, product info, the hidden
 * app-details page. The light of K1 and K2 is one the user's network backup brought back (the
 * stand-in lights cannot be provisioned yet): a 220DN with controller 1.2 and Bluetooth 1.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:21";
    private static final String UUID_HEX = "A1A2A3A4A5A6A7A8A9AAABACADAEAFB0";
    private static final String FILES = "http://api.testlab.example:9394";
    private final File root = new File("target/standin");
    private final StringBuilder firmwares = new StringBuilder();
    private final List<File> written = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startApi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        AppRig.stop();
        for (File file : written) {
            file.delete();
        }
    }

    /** The API stand-in, once another test run on this machine has let go of its port. */
    static void startApi() throws Exception {
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
            try {
                AppRig.api();
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void k1_viewLightInfoAndRename() throws Exception {
        Node node = restoredLight();
        ProjectInfoActivity project = Robolectric.buildActivity(ProjectInfoActivity.class).setup().get();
        Dialog info = openLightInfo(project);
        EditText name = info.findViewById(R.id.etDeviceName);
        assertEquals("Key light", name.getText().toString());

        name.requestFocus();
        name.getText().replace(0, name.length(), "Back light");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);

        assertEquals("Back light", DeviceLightUtils.getNameForNode(node));
        assertTrue(rowText(project).contains("Back light"));
    }

    @Test
    public void k2_updateLightFirmware() throws Exception {
        byte[] control = publishFirmware("control", 13, "1.3", 1000);
        byte[] bluetooth = publishFirmware("bluetooth", 12, "1.2", 2000);
        restoredLight();
        AppRig.waitFor(() -> FirmwareUpdater.getInstance().hasUpdate(UUID_HEX), 20);
        ProjectInfoActivity project = Robolectric.buildActivity(ProjectInfoActivity.class).setup().get();
        Dialog info = openLightInfo(project);
        assertEquals(project.getString(R.string.upgrade_dialog_ver, "1.3"), ((TextView) info.findViewById(R.id.tvNewVersion)).getText().toString());

        info.findViewById(R.id.btnCancel).performClick();
        AppRig.waitFor(() -> ((TextView) info.findViewById(R.id.tvContent)).getText().toString()
                .equals(project.getString(R.string.updating_firmware)), 20);
        StandInLights.advertiseProxy(ADDRESS, "220DN", CommonUtils.hexToBytes(UUID_HEX));
        AppRig.waitFor(() -> !info.isShowing(), 30);

        assertEquals(project.getString(R.string.upgrade_success_tips), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(control, StandInFirmware.of(ADDRESS).controlImage);
        assertArrayEquals(bluetooth, StandInFirmware.of(ADDRESS).bluetoothImage);
    }

    @Test
    public void k3_checkForAppUpdate() throws Exception {
        write("api/common/app-version.json", "{\"versionName\":\"9.9.9\",\"versionCode\":999999}".getBytes(StandardCharsets.UTF_8));
        Activity home = AppRig.login("user@example.com", "Abc123456");
        AppRig.waitFor(() -> !PreferenceUtils.getInstance().getStringOrDefault("APP_STORE", "").isEmpty(), 20);
        AppRig.click(home, R.id.ibMenu);
        assertUpdateOffered(home);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void k3_checkForAppUpdate_pad() throws Exception {
        write("api/common/app-version.json", "{\"versionName\":\"9.9.9\",\"versionCode\":999999}".getBytes(StandardCharsets.UTF_8));
        Activity home = AppRig.login("user@example.com", "Abc123456");
        AppRig.waitFor(() -> !PreferenceUtils.getInstance().getStringOrDefault("APP_STORE", "").isEmpty(), 20);
        assertUpdateOffered(home);
    }

    /** The drawer's about item shows the cached newer version. */
    private static void assertUpdateOffered(Activity home) {
        AppRig.click(home, R.id.menuAbout);
        Dialog update = AppRig.dialog();
        assertNotNull(update);
        assertEquals(home.getString(R.string.new_version_found), ((TextView) update.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.tvContent)).getText().toString().contains("->  9.9.9"));
    }

    @Test
    public void k4_productInfoAndBuyLink() throws Exception {
        MeshHelper.getInstance().restart();
        String template = "{\"id\":7,\"titleEn\":\"Portrait\",\"map\":[],\"previewImages\":[],\"reviewImages\":[],\"lights\":[{\"alias\":\"Key\","
                + "\"type\":\"cct\",\"intensity\":50,\"cct\":5600,\"parts\":[],\"resLightInfo\":{\"id\":3,\"type\":\"light\",\"model\":\"220DN\","
                + "\"summary\":\"Spot light\",\"goodsLink\":\"https://shop.example/220dn\",\"goodsLinkChina\":\"https://cnshop.example/220dn\","
                + "\"previewFile\":{\"sd\":\"" + FILES + "/p.png\"}}}]}";
        Activity use = AppRig.start(new Intent(RuntimeEnvironment.getApplication(), TemplateUseActivity.class).putExtra("extraObject", template));
        laidOut(use, R.id.rvDetail).getChildAt(1).findViewById(R.id.layoutItem).performClick();
        AppRig.idle(300);
        laidOut(use, R.id.rvSelected).getChildAt(0).findViewById(R.id.layoutItem).performClick();
        AppRig.idle(300);
        Dialog product = AppRig.dialog();
        assertEquals("220DN", ((TextView) product.findViewById(R.id.tvTitle)).getText().toString());

        product.findViewById(R.id.btnBuy).performClick();
        Intent shop = shadowOf(use).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/220dn", shop.getDataString());
    }

    @Test
    public void k5_openAppDetailsByTappingTheLogo() throws Exception {
        assertAppDetailsAfterTenTaps(R.id.ivLogo);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void k5_openAppDetailsByTappingTheVersion_pad() throws Exception {
        assertAppDetailsAfterTenTaps(R.id.versionButton);
    }

    private static void assertAppDetailsAfterTenTaps(int id) throws Exception {
        Activity home = AppRig.login("user@example.com", "Abc123456");
        for (int i = 0; i < 10; i++) {
            home.findViewById(id).performClick();
        }

        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + home.getPackageName(), details.getDataString());
    }

    /** The row's info button of the project's one light, as the user taps it. */
    private static Dialog openLightInfo(ProjectInfoActivity project) {
        AppRig.idle(500);
        laidOut(project, R.id.rvLight).getChildAt(0).findViewById(R.id.powerButton).performClick();
        AppRig.idle(300);
        return AppRig.dialog();
    }

    private static String rowText(ProjectInfoActivity project) {
        return ((TextView) laidOut(project, R.id.rvLight).getChildAt(0).findViewById(R.id.nameText)).getText().toString();
    }

    /** A list as the screen shows it. */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Puts a firmware image of the 220DN on the API stand-in's file root and lists it, with the
     * model, in the cloud's product and firmware lists; returns the image.
     */
    private byte[] publishFirmware(String part, int versionCode, String versionName, int size) throws Exception {
        byte[] image = new byte[size];
        new Random(versionCode).nextBytes(image);
        String fileName = part + "_220DN_" + versionCode + ".bin";
        write("firmware/" + fileName, image);
        firmwares.append(firmwares.length() > 0 ? "," : "").append("{\"firmwareName\":\"").append(part)
                .append("\",\"fileName\":\"").append(fileName).append("\",\"src\":\"").append(FILES).append("/firmware/").append(fileName)
                .append("\",\"md5\":\"").append(CommonUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(image)))
                .append("\",\"size\":").append(size).append(",\"versionCode\":").append(versionCode)
                .append(",\"versionName\":\"").append(versionName).append("\",\"enContent\":\"Fixes\",\"zhContent\":\"Fixes\"}");
        write("api/firmware/get-list.json", ("[{\"model\":\"220DN\",\"mustUpdate\":false,\"firmwares\":[" + firmwares + "]}]").getBytes(StandardCharsets.UTF_8));
        write("api/product/get-list.json", "[{\"model\":\"220DN\",\"name\":\"SpotLight 220DN\",\"firmwares\":[\"control\",\"bluetooth\"]}]"
                .getBytes(StandardCharsets.UTF_8));
        return image;
    }

    private void write(String path, byte[] content) throws Exception {
        File file = new File(root, path);
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), content);
        written.add(file);
    }

    /**
     * The network backup restored as MyApplication's mesh import does it, one light in project
     * "Studio", and the light's info as the app keeps it.
     */
    private static Node restoredLight() throws Exception {
        MeshHelper.getInstance().clear();
        new JsonImporter(backup()).importMesh();
        Network network = BluetoothMesh.getInstance().getNetworks().iterator().next();
        Subnet subnet = network.getSubnets().iterator().next();
        MeshManager holder = MeshHelper.getInstance().getNetworkHolder();
        holder.setNetwork(network);
        holder.setSubnet(subnet);
        BluetoothMesh.getInstance().initializeNetwork(network, 0, 0);
        Group group = subnet.getGroups().iterator().next();
        holder.setGroup(group);
        Node node = group.getNodes().iterator().next();
        NodeInfo info = new NodeInfo(node);
        info.setUuid(UUID_HEX);
        info.setAddress(ADDRESS);
        info.setType("220DN");
        info.setProductLine("SpotLight");
        info.setName("Key light");
        info.setCtlVerCode(12);
        info.setCtlVerName("1.2");
        info.setBleVerCode(11);
        info.setBleVerName("1.1");
        DeviceLightUtils.saveNodeInfo(info);
        return node;
    }

    private static JsonMesh backup() {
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
        JsonNodeKey key = new JsonNodeKey();
        key.setIndex(0);
        key.setUpdated(false);
        JsonNode node = new JsonNode();
        node.setName("Key light");
        node.setUuid(UUID_HEX);
        node.setUnicastAddress("0002");
        node.setDeviceKey("0102030405060708090A0B0C0D0E0F10");
        node.setSecurity("secure");
        node.setConfigComplete(true);
        node.setCid("02FF");
        node.setPid("0001");
        node.setVid("0001");
        node.setCrpl("0100");
        node.setNetKeys(new JsonNodeKey[]{key});
        node.setAppKeys(new JsonNodeKey[]{key});
        node.setElements(new JsonElement[]{element});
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

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void k1_pad_viewLightInfoAndRename() throws Exception {
        Activity pad = AppRig.addLights(AppRig.project(AppRig.home(), "Stage"), 1);
        AppRig.tap(DeviceJobsTest.padLights(pad).findViewById(R.id.tvName));
        EditText name = AppRig.dialog().findViewById(R.id.etDeviceName);
        assertEquals("Spot 60C 0a:01", name.getText().toString());

        name.requestFocus();
        name.getText().replace(0, name.length(), "Back light");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);

        Node node = ((MyApplication) pad.getApplication()).getMeshManager().getGroup().getNodes().iterator().next();
        assertEquals("Back light", DeviceLightUtils.getNameForNode(node));
    }
}
