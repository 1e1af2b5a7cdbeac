/*
 * Robolectric tests that drive the app's screens through AppRig helpers, against a local HTTP API
 * whose responses are files written under target/standin, then check dialogs, toasts, started
 * intents and mesh node names. setUp starts that API before each test and tearDown stops AppRig
 * and deletes every file the test wrote, as recorded in written. The firmware tests collect their
 * entries in firmwares, so each published image is listed next to those published before it. Phone
 * and pad variants share helpers and differ only in screen qualifiers and in how the light's info
 * dialog is reached.
 */
package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

import app.addDevice.FirmwareUpdater;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import standin.StandInFirmware;
import standin.StandInLights;

/**
 * Area K: light info and rename, firmware upgrade over GATT, app update, product info, the hidden
 * app-details page. The light of K1 and K2 is a stand-in light added to a project, with controller
 * 1.2 and Bluetooth 1.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Prefix of each firmware entry's src, so an image's download address is
     * FILES/firmware/<fileName>, the same relative path that write uses under root.
     */
    private static final String FILES = "http://api.testlab.example:9394";
    /**
     * Directory that write resolves paths against, e.g. "api/common/app-version.json" becomes
     * target/standin/api/common/app-version.json.
     */
    private final File root = new File("target/standin");
    /**
     * Comma-joined firmware JSON objects. JUnit 4 makes a new instance for each test, so this
     * starts empty in every test.
     */
    private final StringBuilder firmwares = new StringBuilder();
    /**
     * Files to delete after the test; the directories created for them are left in place.
     */
    private final List<File> written = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startApi();
    }

    @After
    public void tearDown() {
        // The rig is stopped before its response files are removed.
        AppRig.stop();
        // Only files are deleted, and the result of each delete is ignored.
        for (File file : written) {
            file.delete();
        }
    }

    /** The API stand-in, once another test run on this machine has let go of its port. */
    static void startApi() throws Exception {
        // The deadline is 120 000 ms from the first attempt. The 200 ms sleep runs only after a
        // failed attempt, because success returns, so there are at most about 600 attempts.
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
            try {
                AppRig.api();
                return;
            } catch (java.net.BindException e) {
                // Only BindException is retried; any other exception propagates at once, and after
                // the deadline the last BindException is rethrown.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void k1_viewLightInfoAndRename() throws Exception {
        // One light is added to a project named Studio; its row's current name is the value the
        // dialog must show.
        Activity project = AppRig.addLights(AppRig.project(AppRig.home(), "Studio"), 1);
        String given = rowText(project);
        Dialog info = openLightInfo(project);
        EditText name = info.findViewById(R.id.etDeviceName);
        assertEquals(given, name.getText().toString());

        name.requestFocus();
        // The whole text is replaced, then the edit is submitted as the keyboard's Done key would,
        // and idle gives the rename time to reach the list.
        name.getText().replace(0, name.length(), "Back light");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);

        // rowText lays the list out again, so the first row shows the renamed light.
        assertEquals("Back light", rowText(project));
    }

    @Test
    public void k2_updateLightFirmware() throws Exception {
        updateFirmware(SettingsJobsTest::openLightInfo);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void k2_pad_updateLightFirmware() throws Exception {
        // On the 800dp-wide layout the dialog opens from the name in the pad's light list instead
        // of a row button.
        updateFirmware(pad -> {
            AppRig.tap(DeviceJobsTest.padLights(pad).findViewById(R.id.tvName));
            return AppRig.dialog();
        });
    }

    /** Newer firmware served, a light added, its info opened: the update is offered and reaches the light. */
    private void updateFirmware(Function<Activity, Dialog> openLightInfo) throws Exception {
        // Control 1.3 (code 13, 1000 bytes) and Bluetooth 1.2 (code 12, 2000 bytes) are each newer
        // than the light's 1.2 and 1.1.
        byte[] control = publishFirmware("control", 13, "1.3", 1000);
        byte[] bluetooth = publishFirmware("bluetooth", 12, "1.2", 2000);
        Activity project = AppRig.addLights(AppRig.project(AppRig.home(), "Studio"), 1);
        int n = AppRig.lights.size();
        // n is the light count after the addition, formatted as two hex digits, e.g. n = 1 gives
        // ...:0A:01 and n = 10 gives ...:0A:0A.
        String address = String.format("C0:FF:EE:00:0A:%02X", n);
        // Waits until the updater reports an update for the last added light, keyed by the hex of
        // its bytes, before the dialog is opened.
        AppRig.waitFor(() -> FirmwareUpdater.getInstance().hasUpdate(CommonUtils.bytesToHex(AppRig.lights.get(n - 1))), 20);
        Dialog info = openLightInfo.apply(project);
        // The offered version shown is the control image's 1.3, not the Bluetooth 1.2.
        assertEquals(project.getString(R.string.upgrade_dialog_ver, "1.3"), ((TextView) info.findViewById(R.id.tvNewVersion)).getText().toString());

        // Clicking btnCancel starts the update here; the wait confirms the dialog content switched
        // to the updating_firmware text.
        AppRig.click(info, R.id.btnCancel);
        AppRig.waitFor(() -> ((TextView) info.findViewById(R.id.tvContent)).getText().toString()
                .equals(project.getString(R.string.updating_firmware)), 20);
        // The light restarts on its new firmware and advertises again.
        StandInLights.advertiseProxy(address, "FV60C Spot" + n, AppRig.lights.get(n - 1));
        // The dialog closing marks the end of the update. Both images are then compared byte for
        // byte with what StandInFirmware recorded at that address.
        AppRig.waitFor(() -> !info.isShowing(), 30);

        assertEquals(project.getString(R.string.upgrade_success_tips), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(control, StandInFirmware.of(address).controlImage);
        assertArrayEquals(bluetooth, StandInFirmware.of(address).bluetoothImage);
    }

    @Test
    public void k3_checkForAppUpdate() throws Exception {
        // A version far above the app's own is written before login, so the version check made
        // after login reads it.
        write("api/common/app-version.json", "{\"versionName\":\"9.9.9\",\"versionCode\":999999}".getBytes(StandardCharsets.UTF_8));
        Activity home = AppRig.login("user@example.com", "Abc123456");
        // A non-empty APP_STORE preference shows the check has stored its result, so the about
        // item can offer the update.
        AppRig.waitFor(() -> !PreferenceUtils.getInstance().getStringOrDefault("APP_STORE", "").isEmpty(), 20);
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
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuAbout);
        Dialog update = AppRig.dialog();
        assertNotNull(update);
        assertEquals(home.getString(R.string.new_version_found), ((TextView) update.findViewById(R.id.tvTitle)).getText().toString());
        // Two spaces follow the arrow in the expected content.
        assertTrue(((TextView) update.findViewById(R.id.tvContent)).getText().toString().contains("->  9.9.9"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void k4_productInfoAndBuyLink() throws Exception {
        TemplateJobsTest.catalogue("CCT");
        // The 360dp phone layout is forced; the template copy screen is reached through the store.
        Activity use = TemplateJobsTest.openCopy(TemplateJobsTest.store(AppRig.login("user@example.com", "Abc123456")));
        // The second detail row is touched and then the first selected row, which opens the
        // product dialog for model M1.
        AppRig.touch(((RecyclerView) use.findViewById(R.id.rvDetail)).getChildAt(1).findViewById(R.id.layoutItem));
        AppRig.touch(((RecyclerView) use.findViewById(R.id.rvSelected)).getChildAt(0).findViewById(R.id.layoutItem));
        Dialog product = AppRig.dialog();
        assertEquals("M1", ((TextView) product.findViewById(R.id.tvTitle)).getText().toString());

        AppRig.click(product, R.id.btnBuy);
        // getNextStartedActivity returns the intent the buy button started, without launching
        // anything.
        Intent shop = shadowOf(use).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/m1", shop.getDataString());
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
        // Ten clicks on the logo (phone) or the version button (pad), after which the app details
        // settings page must have been started.
        for (int i = 0; i < 10; i++) {
            AppRig.click(home, id);
        }

        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data must be the app's own package URI, e.g. "package:" followed by
        // getPackageName().
        assertEquals("package:" + home.getPackageName(), details.getDataString());
    }

    /** The row's info button of the project's one light, as the user taps it. */
    private static Dialog openLightInfo(Activity project) {
        // findViewById returns the first powerButton inside rvLight, so this relies on the project
        // holding one light.
        AppRig.tap(project.findViewById(R.id.rvLight).findViewById(R.id.powerButton));
        return AppRig.dialog();
    }

    private static String rowText(Activity project) {
        // The list is laid out first, so its first child exists and holds the light's name.
        return ((TextView) laidOut(project, R.id.rvLight).getChildAt(0).findViewById(R.id.nameText)).getText().toString();
    }

    /** A list as the screen shows it. */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Exact 1080 by 1920 px specs force the RecyclerView to measure and bind rows; without
        // layout getChildAt(0) returns null.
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
        // Seeding with versionCode makes the image the same on every run, e.g. code 13 always
        // yields the same 1000 bytes.
        new Random(versionCode).nextBytes(image);
        // E.g. part "control" with code 13 gives control_220DN_13.bin.
        String fileName = part + "_220DN_" + versionCode + ".bin";
        write("firmware/" + fileName, image);
        // Each entry carries the image's MD5 as hex and its size, so the app can check what it
        // downloaded.
        firmwares.append(firmwares.length() > 0 ? "," : "").append("{\"firmwareName\":\"").append(part)
                .append("\",\"fileName\":\"").append(fileName).append("\",\"src\":\"").append(FILES).append("/firmware/").append(fileName)
                .append("\",\"md5\":\"").append(CommonUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(image)))
                .append("\",\"size\":").append(size).append(",\"versionCode\":").append(versionCode)
                .append(",\"versionName\":\"").append(versionName).append("\",\"enContent\":\"Fixes\",\"zhContent\":\"Fixes\"}");
        // Rewritten on each call with all entries so far; after the second call the model FV60C
        // lists both images.
        write("api/firmware/get-list.json", ("[{\"model\":\"FV60C\",\"mustUpdate\":false,\"firmwares\":[" + firmwares + "]}]").getBytes(StandardCharsets.UTF_8));
        // The last character of AppRig.PRODUCT is dropped and a firmwares field plus a closing
        // brace appended, so PRODUCT must end with the closing brace of one JSON object.
        write("api/product/get-list.json", ("[" + AppRig.PRODUCT.substring(0, AppRig.PRODUCT.length() - 1)
                + ",\"firmwares\":[\"control\",\"bluetooth\"]}]").getBytes(StandardCharsets.UTF_8));
        return image;
    }

    private void write(String path, byte[] content) throws Exception {
        File file = new File(root, path);
        // Parent directories are created first, because Files.write does not create them.
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), content);
        written.add(file);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void k1_pad_viewLightInfoAndRename() throws Exception {
        Activity pad = AppRig.addLights(AppRig.project(AppRig.home(), "Stage"), 1);
        AppRig.tap(DeviceJobsTest.padLights(pad).findViewById(R.id.tvName));
        EditText name = AppRig.dialog().findViewById(R.id.etDeviceName);
        // The default name follows the light count in lower-case hex, e.g. one light gives "Spot
        // 60C 0a:01".
        assertEquals(String.format("Spot 60C 0a:%02x", AppRig.lights.size()), name.getText().toString());

        name.requestFocus();
        name.getText().replace(0, name.length(), "Back light");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);

        // The pad test checks the rename on the mesh node itself, taking the first node of the
        // group.
        Node node = ((MyApplication) pad.getApplication()).getMeshManager().getGroup().getNodes().iterator().next();
        assertEquals("Back light", DeviceLightUtils.getNameForNode(node));
    }
}
