package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.addDevice.DeviceCatalog;
import app.api2.UserApi;
import app.bluetooth.BtScanCallback;
import app.provision.DeviceProvisioner2;
import app.resources.MeshHelper;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.remote.RemoteBTConnStatus;
import cn.fenvovan.light.bean.remote.RemoteBTDeviceConnStatus;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.ProjectDao;
import cn.fenvovan.light.ui.activity.mobile.KeyFrameActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import standin.ApiStandIn;
import standin.StandInLights;

/**
 * Area E: presets (keyframes) and sequences, on a project holding one stand-in light.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest {
    /** The product the stand-in lights are, as the start-up product sync saves it. */
    static final String PRODUCT = "{\"model\":\"FV60C\",\"name\":\"Spot 60C\",\"productLine\":\"Spot\",\"lightColor\":\"colorful\",\"cctRange\":[2700,6500]}";
    /** Each project gets a light of its own, since the stand-in stack keeps the lights it provisioned. */
    private static int lights;
    static byte[] light;
    static ApiStandIn standIn;

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = signIn();
        stageWithLight(app, "Stage");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void e1_savePresetRenameOverwriteDelete() {
        ProjectInfoActivity project = openProject();
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = addPresets(1);
        assertEquals(1, StandInLights.state(light).preset);
        assertTrue(texts(presets.findViewById(R.id.recyclerView)).contains("Preset 1"));

        StandInLights.state(light).preset = -1;
        presets.findViewById(R.id.btnOverride).performClick();
        AppRig.idle(300);
        presets.findViewById(R.id.layoutItem).performClick();
        AppRig.idle(300);
        presets.findViewById(R.id.btnSaveKeyframe).performClick();
        AppRig.idle(1500);
        assertEquals(1, StandInLights.state(light).preset);

        presets.findViewById(R.id.btnMore).performClick();
        AppRig.idle(300);
        clickText(project.getString(R.string.rename));
        confirm("Key light");
        presets.findViewById(R.id.btnDone).performClick();
        AppRig.idle(300);
        assertEquals("[Key light]", texts(project.findViewById(R.id.rvKeyFrame)).toString());

        AppRig.click(project, R.id.btnPreset);
        assertTrue(presets.isShowing());
        presets.findViewById(R.id.btnMore).performClick();
        AppRig.idle(300);
        clickText(project.getString(R.string.delete));
        confirm(null);
        presets.findViewById(R.id.btnDone).performClick();
        AppRig.idle(300);
        assertEquals(View.VISIBLE, project.findViewById(R.id.layoutAddKey).getVisibility());
    }

    @Test
    public void e2_recallPreset() {
        ProjectInfoActivity project = openProject();
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = addPresets(2);
        presets.findViewById(R.id.btnDone).performClick();
        AppRig.idle(300);
        StandInLights.state(light).preset = -1;

        ViewGroup chips = project.findViewById(R.id.rvKeyFrame);
        assertEquals("[Preset 1, Preset 2]", texts(chips).toString());
        chips.getChildAt(0).findViewById(R.id.keySelected).performClick();
        AppRig.idle(1000);
        assertEquals(1, StandInLights.state(light).preset);
    }

    @Test
    public void e3_buildSequenceWithFadeAndHold() {
        KeyFrameActivity sequences = openSequences();
        assertTrue(texts(sequences.findViewById(R.id.rvSequence)).contains(sequences.getString(R.string.sequence) + " 1"));

        AppRig.click(sequences, R.id.iBAdd);
        clickInWindows(R.id.layoutCheckAll);
        clickInWindows(R.id.clickAdd);
        assertTrue(texts(sequences.findViewById(R.id.rvKeylist)).containsAll(Arrays.asList("Preset 1", "Preset 2")));
        assertEquals("00:00:10.0", ((TextView) sequences.findViewById(R.id.totalTime)).getText().toString());

        AppRig.click(sequences, R.id.btnTime);
        Dialog time = AppRig.dialog();
        time.findViewById(R.id.swEnable).performClick();
        EditText fade = time.findViewById(R.id.etFadeTime);
        fade.requestFocus();
        fade.setText("2");
        fade.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);
        assertEquals("00:00:06.0", ((TextView) sequences.findViewById(R.id.totalTime)).getText().toString());
    }

    @Test
    public void e4_playAndStopSequence() {
        KeyFrameActivity sequences = openSequences();
        AppRig.click(sequences, R.id.iBAdd);
        clickInWindows(R.id.layoutCheckAll);
        clickInWindows(R.id.clickAdd);
        StandInLights.state(light).preset = -1;

        AppRig.click(sequences, R.id.btnPlay);
        AppRig.idle(1000);
        assertEquals(1, StandInLights.state(light).preset);
        AppRig.idle(5000);
        assertEquals(2, StandInLights.state(light).preset);
        assertEquals(View.GONE, sequences.findViewById(R.id.btnAdd).getVisibility());

        AppRig.click(sequences, R.id.btnPlay);
        assertEquals(View.VISIBLE, sequences.findViewById(R.id.btnAdd).getVisibility());
    }

    /**
     * Two presets made in the preset dialog, then its sequence button: the keyframe screen.
     */
    private KeyFrameActivity openSequences() {
        ProjectInfoActivity project = openProject();
        AppRig.click(project, R.id.layoutAddKey);
        addPresets(2).findViewById(R.id.btnController).performClick();
        AppRig.idle(300);
        return AppRig.next(project, KeyFrameActivity.class);
    }

    /**
     * Adds presets with the names the preset dialog offers; returns the dialog.
     */
    private static Dialog addPresets(int count) {
        Dialog presets = AppRig.dialog();
        for (int i = 0; i < count; i++) {
            presets.findViewById(R.id.btnAdd).performClick();
            AppRig.idle(300);
            confirm(null);
            AppRig.idle(1500);
        }
        return presets;
    }

    // ---- helpers shared with RemoteJobsTest ----

    /**
     * Logs in through the API as the login screen does, leaving the app with a user and a token.
     */
    static MyApplication signIn() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // A stand-in of its own, whose operator lists the product the stand-in lights are.
        File root = Files.createTempDirectory("standin").toFile();
        File products = new File(root, "api/product/get-list.json");
        products.getParentFile().mkdirs();
        Files.write(products.toPath(), ("[" + PRODUCT + "]").getBytes(StandardCharsets.UTF_8));
        standIn = ApiStandIn.start(root, 9394);
        String[] reply = new String[1];
        UserApi.loginByMail("stage@mail.example", "Abc123456", PreferenceUtils.getInstance().getDeviceId(), (url, time, json) -> reply[0] = json);
        assertTrue(AppRig.waitFor(() -> reply[0] != null, 10));
        LoginData login = ((RespData) JsonUtils.fromJson(reply[0], RespData.class)).getRepData(LoginData.class);
        ApiClient.getInstance().setTokenInfo(login.getToken());
        app.saveUserInfo(login.getInfo());
        PreferenceUtils.getInstance().saveDeviceList(Collections.singletonList((DeviceData) JsonUtils.fromJson(PRODUCT, DeviceData.class)));
        DeviceCatalog.reload();
        return app;
    }

    /**
     * A project made as the home screen makes it, holding one stand-in light provisioned as the add-light screen does.
     */
    static Group stageWithLight(MyApplication app, String name) throws Exception {
        grantBluetooth(app);
        light = new byte[]{0x21, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) ++lights};
        String address = String.format("C0:FF:EE:00:21:%02X", lights);
        MeshHelper.getInstance().restart();
        Group group = MeshHelper.getInstance().createGroup(name);
        new ProjectDao(app).insertProject(group.getAddress(), null);
        app.getMeshManager().setGroup(group);

        AtomicReference<List> found = new AtomicReference<>();
        AtomicReference<RemoteBTDeviceConnStatus> finished = new AtomicReference<>();
        DeviceProvisioner2 provisioner = new DeviceProvisioner2(app, new BtScanCallback() {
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
        ProvisionRelay relay = new ProvisionRelay(provisioner);
        EventBus.getDefault().register(relay);
        try {
            provisioner.startScanning();
            StandInLights.advertiseUnprovisioned(address, "FV60C Light", light);
            AppRig.waitFor(() -> found.get() != null, 20);
            provisioner.connectDevices(Collections.singletonList(address));
            AppRig.waitFor(() -> !group.getNodes().isEmpty(), 30);
            AppRig.idle(300);
            StandInLights.advertiseProxy(address, "FV60C Light", light);
            AppRig.waitFor(() -> finished.get() != null, 30);
        } finally {
            EventBus.getDefault().unregister(relay);
        }
        assertTrue("light provisioned into " + name, group.getNodes().size() == 1);
        return group;
    }

    /**
     * Hands the proxy link's events to the provisioner, as the add-light screen does.
     */
    public static final class ProvisionRelay {
        private final DeviceProvisioner2 provisioner;

        ProvisionRelay(DeviceProvisioner2 provisioner) {
            this.provisioner = provisioner;
        }

        @Subscribe
        public void onConnectionEvent(ConnectionEvent event) {
            provisioner.onConnectionEvent(event);
        }
    }

    /**
     * Taps a list row: clicks the first view in it that takes clicks.
     */
    static boolean tap(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
            AppRig.idle(300);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The user allows Bluetooth, location and audio, and Bluetooth is on.
     */
    static void grantBluetooth(MyApplication app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * The project screen, as the home screen opens it for the chosen project.
     */
    static ProjectInfoActivity openProject() {
        ProjectInfoActivity project = Robolectric.buildActivity(ProjectInfoActivity.class).setup().get();
        AppRig.idle(500);
        return project;
    }

    /**
     * Confirms the input or confirm dialog in front, typing the text first if one is given.
     */
    static void confirm(String text) {
        Dialog dialog = AppRig.dialog();
        assertNotNull("a dialog to confirm", dialog);
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        }
        dialog.findViewById(R.id.click_confirm).performClick();
        AppRig.idle(300);
    }

    /**
     * Clicks the view with that id in the front-most window holding one (dialogs and popups included).
     */
    static void clickInWindows(int id) {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                AppRig.idle(300);
                return;
            }
        }
        throw new AssertionError("no " + id + " shown");
    }

    /**
     * Clicks the text in the front-most window showing it (dialogs and popups included).
     */
    static void clickText(String text) {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                view.performClick();
                AppRig.idle(300);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The non-empty texts shown under a view, in order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void e3e4_pad_presetsIntoASequenceThatPlays() throws Exception {
        try {
            Activity pad = AppRig.addLights(AppRig.start(new Intent(app, AttrPadActivity.class)), 1);
            StandInLights.State padLight = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
            AppRig.click(pad, R.id.btnPreset);
            AppRig.click(addPresets(2), R.id.btnDone);

            AppRig.click(pad, R.id.itemAddSequence);
            AppRig.click(pad, R.id.iBAdd);
            clickInWindows(R.id.layoutCheckAll);
            clickInWindows(R.id.clickAdd);
            assertEquals("00:00:10.0", ((TextView) pad.findViewById(R.id.total_time)).getText().toString());

            padLight.preset = -1;
            AppRig.click(pad, R.id.btnPlay);
            AppRig.idle(1000);
            assertEquals(1, padLight.preset);
            AppRig.idle(5000);
            assertEquals(2, padLight.preset);
        } finally {
            AppRig.stop();
        }
    }
}
