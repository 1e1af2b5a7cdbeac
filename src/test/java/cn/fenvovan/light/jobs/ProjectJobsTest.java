package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.api.ApiClient;
import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.bean.MeshTransfer;
import cn.fenvovan.light.bean.resp.QrCodeData;
import cn.fenvovan.light.ui.activity.mobile.DeviceScanActivity;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;

/**
 * Area B, projects on the home screen: see and open, create, rename, delete, reorder, and the
 * network hand-over by QR.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    static final String PAD = "w800dp-h600dp";

    @After
    public void tearDown() {
        AppRig.stop();
    }

    @Test
    public void b1_openProject() throws Exception {
        Activity home = home();
        create(home, "Stage");
        AppRig.touch(tile(home, "Stage"));
        AppRig.idle(300);
        // An empty project opens the light scanner, to add its first lights.
        AppRig.next(home, DeviceScanActivity.class);
    }

    @Test
    public void b2_createProject() throws Exception {
        Activity home = home();
        create(home, null);
        create(home, "Studio B");
        assertEquals(List.of(home.getString(R.string.project) + "1", "Studio B"), tiles(home));
    }

    @Test
    public void b3_renameProjects() throws Exception {
        Activity home = home();
        create(home, "Old name");
        menu(home, R.string.rename);
        EditText edit = ((View) tile(home, "Old name").getParent()).findViewById(R.id.etTitle);
        edit.setText("New name");
        AppRig.click(home, R.id.doneBar_done);
        assertEquals(List.of("New name"), tiles(home));
    }

    @Test
    public void b4_deleteProjects() throws Exception {
        Activity home = home();
        create(home, "Keep");
        create(home, "Drop");
        menu(home, R.string.delete);
        AppRig.touch(tile(home, "Drop"));
        AppRig.click(home, R.id.selectBar_delete);
        AppRig.click(AppRig.dialog(), R.id.click_delete);
        AppRig.waitFor(() -> tiles(home).size() == 1, 10);
        assertEquals(List.of("Keep"), tiles(home));
    }

    @Test
    public void b5_reorderProjects() throws Exception {
        Activity home = home();
        create(home, "First");
        create(home, "Second");
        drag(home, "Second", "First");
        // The order is kept: the app started again shows it.
        home.finish();
        Activity again = AppRig.launch();
        AppRig.idle(300);
        assertEquals(List.of("Second", "First"), tiles(again));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b6_transferNeedsALight() throws Exception {
        Activity home = AppRig.home();
        create(home, "Empty");
        menu(home, R.string.transfer);
        assertEquals(home.getString(R.string.pls_add_devices), ShadowToast.getTextOfLatestToast());

        // With a light, the dialog shows the code; the receiving phone (another user's, played by the
        // test) reads it from a photo of this screen, then takes the network.
        Dialog shown = handOver(home);
        RemoteJobsTest.Peer receiver = new RemoteJobsTest.Peer();
        Map<?, ?> scanned = (Map<?, ?>) receiver.post("/qrcode/scan-qrcode", "content", read(photo(shown))).getRepData(Map.class).get("data");
        TextView status = shown.findViewById(R.id.statusText);
        assertTrue(AppRig.waitFor(() -> home.getString(R.string.scan_qr_code_success).equals(status.getText().toString()), 25));
        receiver.post("/mesh/confirm-import-transfer", "id", ((Number) scanned.get("id")).intValue());
        // Completed: the dialog closes and this phone lets the network go; the receiver has it.
        assertTrue("dialog closed", AppRig.waitFor(() -> !shown.isShowing(), 25));
        assertTrue(tiles(home).toString(), AppRig.waitFor(() -> tiles(home).isEmpty(), 10));
        assertEquals(scanned.get("meshUUID"), receiver.post("/mesh/get-mesh-by-user").getRepData(Map.class).get("meshUUID"));
        receiver.close();
    }

    @Test
    public void b6_transferClosedBeforeItsCode() throws Exception {
        Activity home = AppRig.home();
        AppRig.addLights(AppRig.project(home, "Sent"), 1);
        AppRig.back(home);
        assertTrue("light backed up", AppRig.waitFor(() -> backup(home) > 0, 30));
        // the user closes the hand-over dialog before the server has answered with the code
        synchronized (AppRig.api()) {
            menu(home, R.string.transfer);
            AppRig.click(AppRig.dialog(), R.id.btnCancel);
        }
        RemoteJobsTest.Peer other = new RemoteJobsTest.Peer();
        AppRig.idle(1000);
        // the late code asks for no new one when it would expire: the network's last transfer stays the same
        String mesh = ((MyApplication) home.getApplication()).buildMeshData().getMeshUUID();
        Object last = other.post("/mesh/check-export-transfer", "meshUUID", mesh).getRepData(Map.class).get("id");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AppRig.idle(3000);
        assertEquals(last, other.post("/mesh/check-export-transfer", "meshUUID", mesh).getRepData(Map.class).get("id"));
        other.close();
    }

    @Test
    @Config(qualifiers = PAD)
    public void b1_openProject_pad() throws Exception {
        Activity home = home();
        create(home, "Stage");
        AppRig.touch(tile(home, "Stage"));
        AppRig.idle(300);
        // The pad opens the project's lights, presets and sequences on one screen.
        AppRig.next(home, AttrPadActivity.class);
    }

    @Test
    @Config(qualifiers = PAD)
    public void b2_createProject_pad() throws Exception {
        Activity home = home();
        create(home, null);
        create(home, "Studio B");
        assertEquals(List.of(home.getString(R.string.project) + "1", "Studio B"), tiles(home));
    }

    @Test
    @Config(qualifiers = PAD)
    public void b3_renameProjects_pad() throws Exception {
        Activity home = home();
        create(home, "Old name");
        menu(home, R.string.rename);
        ((EditText) ((View) tile(home, "Old name").getParent()).findViewById(R.id.etTitle)).setText("New name");
        AppRig.click(home, R.id.selectAllButton);
        assertEquals(List.of("New name"), tiles(home));
    }

    @Test
    @Config(qualifiers = PAD)
    public void b4_deleteProjects_pad() throws Exception {
        Activity home = home();
        create(home, "One");
        create(home, "Two");
        menu(home, R.string.delete);
        AppRig.touch(tile(home, "One"));
        assertTrue("ticked", ((CheckBox) tile(home, "One").findViewById(R.id.checkbox)).isChecked());
        AppRig.click(home, R.id.layout_check_all);
        AppRig.click(home, R.id.deleteButton);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.waitFor(() -> tiles(home).isEmpty(), 10);
        assertEquals(List.of(), tiles(home));
    }

    @Test
    @Config(qualifiers = PAD)
    public void b5_reorderProjects_pad() throws Exception {
        Activity home = home();
        create(home, "First");
        create(home, "Second");
        drag(home, "Second", "First");
        home.finish();
        Activity again = AppRig.launch();
        AppRig.idle(300);
        assertEquals(List.of("Second", "First"), tiles(again));
    }

    @Test
    @Config(qualifiers = PAD)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b6_transferNeedsALight_pad() throws Exception {
        b6_transferNeedsALight();
    }

    @Test
    @Config(qualifiers = PAD)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b7_receiveNetworkByQr_pad() throws Exception {
        b7_receiveNetworkByQr();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b7_receiveNetworkByQr() throws Exception {
        // This phone's user has an account (no projects yet); the other phone is played first on this one.
        AppRig.signOut(AppRig.home("receiver@example.com"));
        // The sending phone (another user's) shows its hand-over dialog, is photographed, and is switched off.
        File photo = photo(handOver(AppRig.login("owner@example.com", "Abc123456")));
        AppRig.switchOff();

        // This phone, signed in and with a project, scans the photo from its gallery.
        Activity home = AppRig.login("receiver@example.com", "Abc123456");
        create(home, "Mine");
        // the phone backs its new project up before the scan
        assertTrue("project backed up", AppRig.waitFor(() -> backup(home) >= 0, 30));
        shadowOf(home.getApplication()).grantPermissions(AppConfig.cameraPermissions);
        shadowOf(home.getApplication()).grantPermissions(AppConfig.storagePermissions);
        menu(home, R.string.scan);
        Activity scan = AppRig.startForResult(home);
        AppRig.click(scan, R.id.ivGallery);
        Intent pick = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRig.idle(500);
        assertTrue("scanner finished", scan.isFinishing());
        AppRig.returnResult(home, scan);
        AppRig.waitFor(() -> AppRig.dialog() != null && AppRig.dialog().findViewById(R.id.click_confirm) != null, 10);
        Dialog confirm = AppRig.dialog();
        assertEquals(home.getString(R.string.transfer_receive_warning), ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        AppRig.click(confirm, R.id.click_confirm);
        // The completed import brings the sent network down: the home screen shows the sent project, with its light.
        assertTrue(tiles(home) + " " + ShadowToast.getTextOfLatestToast() + " " + (AppRig.dialog() == null ? "" : Screens.describe(AppRig.dialog().getWindow().getDecorView())), AppRig.waitFor(() -> tiles(home).contains("Sent"), 30));
        AppRig.waitFor(() -> AppRig.dialog() == null, 10);
        Activity sent = AppRig.open(home, "Sent");
        if (sent instanceof ProjectInfoActivity) {
            assertEquals(1, ((RecyclerView) sent.findViewById(R.id.rvLight)).getAdapter().getItemCount());
        } else {
            assertTrue(sent.toString(), sent instanceof AttrPadActivity);
        }
    }

    /**
     * A project "Sent" with a light, then More, Transfer: the hand-over dialog once its code shows.
     */
    static Dialog handOver(Activity home) throws Exception {
        AppRig.addLights(AppRig.project(home, "Sent"), 1);
        AppRig.back(home);
        // the phone backs its light up before the hand-over
        assertTrue("light backed up", AppRig.waitFor(() -> backup(home) > 0, 30));
        menu(home, R.string.transfer);
        Dialog shown = AppRig.dialog();
        ImageView code = shown.findViewById(R.id.qrImage);
        assertTrue("code shown: " + code.getDrawable(), AppRig.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 20));
        return shown;
    }

    /** The number of lights in the user's last network backup on the stand-in, -1 before the first. */
    private static int backup(Activity home) {
        try {
            List<Map<String, Object>> saves = AppRig.api().saved("/mesh/save-mesh-data", ((MyApplication) home.getApplication()).getUserInfo().getUserId());
            return saves.isEmpty() ? -1 : (Integer) saves.get(saves.size() - 1).get("nodes");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A photo of the dialog as shown, saved as target/handover.png. */
    static File photo(Dialog dialog) throws Exception {
        View screen = dialog.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/handover.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The text of the QR code in the picture, as the other phone's camera reads it. */
    static String read(File photo) throws Exception {
        BufferedImage image = ImageIO.read(photo);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    /**
     * A fresh phone with Bluetooth allowed and on: the launcher, its privacy consent and the login
     * screen lead to the home screen (the pad one on a pad).
     */
    static Activity home() throws Exception {
        // A fresh phone holds no token (the API client outlives a test).
        ApiClient.getInstance().setTokenInfo(null);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConfig.bluetoothPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity home = AppRig.login("owner@example.com", "Abc123456");
        assertTrue(home.getClass().getName(), home instanceof HomeActivity || home instanceof HomePadActivity);
        return home;
    }

    /** The + button, the name dialog (its own default name when null), then Create. */
    static void create(Activity home, String name) {
        AppRig.click(home, home instanceof HomePadActivity ? R.id.createButton : R.id.ibAdd);
        Dialog dialog = AppRig.dialog();
        assertNotNull("name dialog", dialog);
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        }
        AppRig.click(dialog, R.id.click_confirm);
        AppRig.idle(300);
    }

    /** More, then the menu item with that label. */
    static void menu(Activity home, int label) {
        AppRig.click(home, R.id.ibMore);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 600, content.getMeasuredHeight());
        View item = find(content, home.getString(label));
        assertNotNull("menu item " + home.getString(label), item);
        AppRig.tap(item);
        AppRig.idle(300);
    }

    static List<String> tiles(Activity home) {
        RecyclerView grid = home.findViewById(R.id.rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    static View tile(Activity home, String title) {
        RecyclerView grid = home.findViewById(R.id.rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (title.equals(((TextView) tile.findViewById(R.id.tvTitle)).getText().toString())) {
                return tile.findViewById(R.id.layoutItem);
            }
        }
        throw new AssertionError("no tile " + title + " in " + tiles(home));
    }

    /** A long press on one tile, a move a little past the other, and the lift. */
    static void drag(Activity home, String from, String to) {
        RecyclerView grid = home.findViewById(R.id.rv);
        View a = (View) tile(home, from).getParent(), b = (View) tile(home, to).getParent();
        float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
        float bx = b.getLeft() + b.getWidth() / 2f + (b.getLeft() - a.getLeft()) / 4f;
        float by = b.getTop() + b.getHeight() / 2f + (b.getTop() - a.getTop()) / 4f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, ax, ay, 0));
        AppRig.idle(800);
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10, 0));
            AppRig.idle(50);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bx, by, 0));
        AppRig.idle(1000);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
