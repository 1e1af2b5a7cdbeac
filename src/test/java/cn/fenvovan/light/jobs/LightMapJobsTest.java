package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.addDevice.DeviceCatalog;
import app.api2.LightmapApi;
import app.bluetooth.BtScanCallback;
import app.provision.DeviceProvisioner2;
import app.resources.AppConfig;
import app.resources.MeshHelper;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.resp.LightmapData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.LightMapActivity;
import cn.fenvovan.light.ui.activity.LightMapSelectorActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.widget.lightmap.LightCanvasView;
import cn.fenvovan.light.widget.lightmap.LightLayerItem;
import standin.StandInLights;

/**
 * Area F, the light map, on a project with one stand-in light that the app provisioned, opened from
 * the project screen, on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LightMapJobsTest {
    /** The product the stand-in light is, colour-capable, as the start-up product sync saves it. */
    private static final String PRODUCT = "{\"model\":\"FV60C\",\"name\":\"Spot 60C\",\"lightColor\":\"colorful\",\"cctRange\":[2700,6500]}";
    /** Each test gets a light of its own, since the stand-in stack keeps the lights it provisioned. */
    private static int lights;
    private final byte[] UUID = {15, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) ++lights};
    private final String ADDRESS = String.format("C0:FF:EE:00:0F:%02X", lights);

    private MyApplication app;
    private DeviceProvisioner2 provisioner;
    private final AtomicReference<List> found = new AtomicReference<>();
    private final AtomicReference<RemoteBTDeviceConnStatus> finished = new AtomicReference<>();
    private final List<Activity> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app).grantPermissions(AppConfig.storagePermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DiagramJobsTest.signIn();
        keepCatalogue();
        MeshHelper.getInstance().restart();
        Group group = MeshHelper.getInstance().createGroup("Studio");
        MeshHelper.getInstance().getNetworkHolder().setGroup(group);
        EventBus.getDefault().register(this);
        provisionLight(UUID, ADDRESS);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The screens outlive the test in the shared EventBus; they must not answer the next test's links.
        for (Activity screen : screens) {
            if (EventBus.getDefault().isRegistered(screen)) EventBus.getDefault().unregister(screen);
        }
        AppRig.stop();
    }

    @Subscribe
    public void onConnectionEvent(ConnectionEvent event) {
        provisioner.onConnectionEvent(event);
    }

    /**
     * Two lights on the plan: each, chosen in the list, is the plan's current light and the one the
     * slider sets.
     */
    @Test
    public void f1_openLightMapAndControlLight() throws Exception {
        byte[] second = {16, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) lights};
        provisionLight(second, String.format("C0:FF:EE:00:1F:%02X", lights));
        LightMapActivity map = openLightMap();
        map.findViewById(R.id.btnAdd).performClick();
        AppRig.dialog().findViewById(R.id.button2).performClick();
        pickPicture(map);
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        assertTrue("plan shown", AppRig.waitFor(() -> !map.isLoadingShowing() && plan.getDrawable() != null, 10));
        // The lights by their names' address ends.
        String[] names = {"1f:", "0f:"};
        dropLightOnMap(map, names[0], 0.3f);
        dropLightOnMap(map, names[1], 0.7f);

        for (int i = 0; i < 2; i++) {
            row(rows, names[i]).performClick();
            AppRig.idle(300);
            assertSame(names[i], layer(plan, names[i]), plan.getCurrLayer());
            drag(map.findViewById(R.id.sbInt), i == 0);
        }
        assertEquals(1000, StandInLights.state(second).intensityTenths);
        assertEquals(0, StandInLights.state(UUID).intensityTenths);
    }

    @Test
    public void f2_addPlanBackground() throws Exception {
        LightMapActivity map = openLightMap();
        map.findViewById(R.id.btnAdd).performClick();
        AppRig.dialog().findViewById(R.id.button2).performClick();
        pickPicture(map);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);

        saveAs(map, "Plan");

        LightmapData saved = savedMaps().get(0);
        assertNotNull("the map was saved with its plan", saved.getBackground());
        assertTrue(saved.getBackground().getSrc(), saved.getBackground().getSrc().contains("/uploads/"));
    }

    @Test
    public void f3_saveAndSaveAsLightMap() throws Exception {
        LightMapActivity map = openLightMap();
        dropLightOnMap(map);

        saveAs(map, "Stage left");
        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
        // Once saved, Save stores the map again without asking for a name.
        ShadowToast.reset();
        map.findViewById(R.id.btnSave).performClick();
        AppRig.dialog().findViewById(R.id.button1).performClick();
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);

        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
        assertEquals(2, savedMaps().size());
    }

    @Test
    public void f4_recallAndDeleteLightMapMode() {
        LightMapActivity map = openLightMap();
        dropLightOnMap(map);
        drag(map.findViewById(R.id.sbInt), true);

        // The add cell stores every light's state, asked of the lights, into a new mode.
        RecyclerView modes = map.findViewById(R.id.rvMode);
        modeCell(modes, 0).performClick();
        AppRig.waitFor(() -> AppRig.dialog() == null, 15);
        assertEquals(2, modes.getAdapter().getItemCount());

        // The new mode is the selected one, which slider moves would change: a tap clears it first.
        modeCell(modes, 0).performClick();
        drag(map.findViewById(R.id.sbInt), false);
        assertEquals(0, StandInLights.state(UUID).intensityTenths);
        modeCell(modes, 0).performClick();
        AppRig.waitFor(() -> StandInLights.state(UUID).intensityTenths == 1000, 10);
        assertEquals(1000, StandInLights.state(UUID).intensityTenths);

        modeCell(modes, 0).performLongClick();
        AppRig.dialog().findViewById(R.id.click_confirm).performClick();
        AppRig.idle(200);
        assertEquals(1, modes.getAdapter().getItemCount());
    }

    @Test
    public void f5_switchRenameDeleteSavedMaps() throws Exception {
        LightMapActivity map = openLightMap();
        saveAs(map, "Day");
        saveAs(map, "Night");

        map.findViewById(R.id.btnImport).performClick();
        AppRig.idle(100);
        Intent launch = shadowOf(map).peekNextStartedActivity();
        Activity selector = AppRig.next(map, LightMapSelectorActivity.class);
        shadowOf(selector).setCallingActivity(map.getComponentName());
        RecyclerView list = DiagramJobsTest.layout(selector.findViewById(R.id.recyclerView));
        AppRig.waitFor(() -> DiagramJobsTest.layout(list).getChildCount() == 2, 10);

        // More -> rename, then More -> delete on the second map.
        list.getChildAt(0).findViewById(R.id.tvMore).performClick();
        AppRig.dialog().findViewById(R.id.button1).performClick();
        Dialog rename = AppRig.dialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Morning");
        rename.findViewById(R.id.click_confirm).performClick();
        AppRig.waitFor(() -> !rename.isShowing(), 10);
        list.getChildAt(1).findViewById(R.id.tvMore).performClick();
        AppRig.dialog().findViewById(R.id.button2).performClick();
        AppRig.dialog().findViewById(R.id.click_confirm).performClick();
        AppRig.waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals(1, list.getAdapter().getItemCount());

        // Choosing the map left loads it into the light map: Save then needs no name.
        DiagramJobsTest.layout(list).getChildAt(0).findViewById(R.id.item).performClick();
        assertTrue(selector.isFinishing());
        shadowOf(map).receiveResult(launch, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        AppRig.idle(300);
        ShadowToast.reset();
        map.findViewById(R.id.btnSave).performClick();
        AppRig.dialog().findViewById(R.id.button1).performClick();
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * The project screen's light-map button.
     */
    private LightMapActivity openLightMap() {
        AppRig.idle(200);
        keepCatalogue();
        Activity project = Robolectric.buildActivity(ProjectInfoActivity.class).setup().get();
        AppRig.idle(300);
        project.findViewById(R.id.llAddDiagram).performClick();
        LightMapActivity map = AppRig.next(project, LightMapActivity.class);
        screens.add(project);
        screens.add(map);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);
        return map;
    }

    /**
     * The product catalogue as the start-up product sync saves it. Kept again before a screen opens, as a
     * sync answered by another test run's stand-in (its own catalogue) may have replaced it meanwhile.
     */
    private static void keepCatalogue() {
        PreferenceUtils.getInstance().saveDeviceList(Collections.singletonList(JsonUtils.fromJson(PRODUCT, DeviceData.class)));
        DeviceCatalog.reload();
    }

    /**
     * Long-press the light in the list and drop it in the middle of the plan.
     */
    private static void dropLightOnMap(LightMapActivity map) {
        dropLightOnMap(map, ":", 0.5f);
    }

    /**
     * Long-press the light whose name holds that text in the list and drop it on the plan's middle
     * line, at that fraction of its width.
     */
    private static void dropLightOnMap(LightMapActivity map, String light, float across) {
        RecyclerView nodes = map.findViewById(R.id.recyclerView);
        row(nodes, light).performLongClick();
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        int before = plan.getLightLayers().size();
        int[] at = new int[2];
        plan.getLocationOnScreen(at);
        float x = at[0] + plan.getWidth() * across, y = at[1] + plan.getHeight() / 2f;
        touch(map, MotionEvent.ACTION_MOVE, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
        assertEquals(before + 1, plan.getLightLayers().size());
    }

    /** The list row of the light whose name holds that text, once the list is laid out. */
    private static View row(RecyclerView nodes, String light) {
        View[] found = new View[1];
        assertTrue("no light " + light, AppRig.waitFor(() -> {
            // A frame's layout pass, which Robolectric runs only while the window shows.
            nodes.measure(View.MeasureSpec.makeMeasureSpec(nodes.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(nodes.getHeight(), View.MeasureSpec.EXACTLY));
            nodes.layout(nodes.getLeft(), nodes.getTop(), nodes.getRight(), nodes.getBottom());
            for (int i = 0; i < nodes.getChildCount() && !nodes.hasPendingAdapterUpdates(); i++) {
                View row = nodes.getChildAt(i);
                if (((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString().contains(light)) found[0] = row.findViewById(R.id.itemLayout);
            }
            return found[0] != null;
        }, 5));
        return found[0];
    }

    /** The plan's layer of the light whose key holds that text. */
    private static LightLayerItem layer(LightCanvasView plan, String light) {
        for (LightLayerItem layer : plan.getLightLayers()) {
            if (layer.getMacAddress().contains(light)) return layer;
        }
        throw new AssertionError("no layer " + light);
    }

    /**
     * A finger on the layer, moved 60 px to the right and lifted; the plan is scrolled into view and
     * drawn first, as the screen shows it (no frames are drawn here), which places the layers'
     * outlines.
     */
    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        AppRig.idle(100);
    }

    /**
     * A finger on a slider at its top/right (or bottom/left) end.
     */
    private static void drag(View bar, boolean toEnd) {
        // Past the end of the track, whether it runs across or up.
        float x = toEnd ? bar.getWidth() + 100 : -100, y = toEnd ? -100 : bar.getHeight() + 100;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AppRig.idle(500);
    }

    private static View modeCell(RecyclerView modes, int position) {
        AppRig.idle(100);
        return modes.getChildAt(position).findViewById(R.id.layoutItem);
    }

    private static void saveAs(LightMapActivity map, String name) {
        ShadowToast.reset();
        map.findViewById(R.id.btnSave).performClick();
        AppRig.dialog().findViewById(R.id.button2).performClick();
        Dialog input = AppRig.dialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(name);
        input.findViewById(R.id.click_confirm).performClick();
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
    }

    /**
     * The gallery answers the screen's request with a picture.
     */
    private static void pickPicture(Activity map) throws Exception {
        AppRig.idle(100);
        Intent request = shadowOf(map).peekNextStartedActivityForResult().intent;
        File png = new File(map.getCacheDir(), "plan.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        shadowOf(map.getContentResolver()).registerInputStream(uri, new FileInputStream(png));
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        AppRig.idle(300);
    }

    /**
     * The maps the stand-in server holds for this user, as the map list asks for them.
     */
    private static List<LightmapData> savedMaps() {
        AtomicReference<String> reply = new AtomicReference<>();
        LightmapApi.getLightmapList((url, time, resp) -> reply.set(resp));
        AppRig.waitFor(() -> reply.get() != null, 10);
        return JsonUtils.fromJson(reply.get(), RespData.class).getRepDataList(LightmapData.class);
    }

    /**
     * The light advertises, is scanned, chosen and provisioned into the project by the app's
     * provisioner, then advertises as a proxy and is configured.
     */
    private void provisionLight(byte[] uuid, String address) {
        found.set(null);
        finished.set(null);
        provisioner = new DeviceProvisioner2(app, new BtScanCallback() {
            @Override
            public void onConnectStatus(RemoteBTDeviceConnStatus status) {
                if (status.getStatus() == RemoteBTConnStatus.on_finish) {
                    finished.set(status);
                }
            }

            @Override
            public void onScanResult(int groupAddress, List devices) {
                found.set(devices);
            }
        });
        provisioner.startScanning();
        StandInLights.advertiseUnprovisioned(address, "FV60C Light", uuid);
        AppRig.waitFor(() -> found.get() != null, 30);
        int nodes = MeshHelper.getInstance().getNetworkHolder().getSubnet().getNodes().size();
        provisioner.connectDevices(Collections.singletonList(address));
        AppRig.waitFor(() -> MeshHelper.getInstance().getNetworkHolder().getSubnet().getNodes().size() > nodes, 10);
        AppRig.idle(300);
        StandInLights.advertiseProxy(address, "FV60C Light", uuid);
        AppRig.waitFor(() -> finished.get() != null, 30);
        assertNotNull("light provisioned", finished.get());
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void f1_pad_openLightMapFromThePadScreen() throws Exception {
        keepCatalogue();
        Activity pad = AppRig.start(new Intent(app, AttrPadActivity.class));

        AppRig.click(pad, R.id.itemDiagram);
        LightMapActivity map = (LightMapActivity) AppRig.startForResult(pad);
        screens.add(map);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);
        dropLightOnMap(map);
        drag(map.findViewById(R.id.sbInt), true);

        assertEquals(1000, StandInLights.state(UUID).intensityTenths);
    }
}
