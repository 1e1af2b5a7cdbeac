/*
 * Drives the app's colour pickers, QR scanner and full-screen picture viewer through Robolectric,
 * then checks the light states that StandInLights reports or the result a screen hands back. Input
 * that Robolectric cannot produce is built in place: camera preview frames in NV21 form, QR
 * pictures drawn with ZXing, and a gallery content provider that answers MediaStore queries. Most
 * colour tests must call groupPage first, because it stores the AttrActivity in the attr field
 * that page, the pickers and pickPhoto then use.
 */
package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.otaliastudios.cameraview.LiveCameraFrames;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.light.attr.CctPanel;
import app.light.attr.HsiController;
import app.resources.AppConfig;
import capture.QrBaseActivity;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.activity.PicturePreviewActivity;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import standin.StandInLights;
import standin.StandInRenderScript;

/**
 * Area J: colour picking from the camera and from a photo, QR scanning, full-screen pictures.
 * The pickers are opened from group control of a project with two stand-in lights.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {
    /**
     * Key under which the scanner's result intent carries the decoded text, as assertScanned reads
     * it.
     */
    private static final String EXTRA = "extraObject";
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Every test in this class needs the API server running before any screen opens.
        SettingsJobsTest.startApi();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Storage and camera are granted up front, so no permission prompt stands between a tap
        // and the screen it opens.
        shadowOf(app).grantPermissions(AppConfig.storagePermissions);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        AppRig.stop();
    }

    /**
     * The live camera's host is played here (Robolectric's camera streams no frames): one preview
     * frame of a green scene, in the camera's NV21 form, as the camera hands it over.
     */
    @Test
    @Config(shadows = {StandInRenderScript.ShadowRenderScript.class, StandInRenderScript.ShadowElement.class,
            StandInRenderScript.ShadowTypeBuilder.class, StandInRenderScript.ShadowAllocation.class, StandInRenderScript.ShadowYuvToRgb.class})
    public void j1_pickColourFromCamera() throws Exception {
        // The live camera view is given microphone permission too, so the picker does not stop at
        // a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Tab 2 of group control is the HSI page, whose picker entry opens the camera colour
        // picker.
        HsiController hsi = groupPage(HsiController.class, 2);
        AppRig.tap(hsi.findViewById(R.id.toPicker));
        Activity picker = AppRig.startForResult(attr);
        AppRig.click(picker, R.id.bPick);
        // The 64 x 48 green frame goes straight to the camera view, because Robolectric's camera
        // streams none.
        LiveCameraFrames.deliver(picker.findViewById(R.id.cameraView), nv21(Color.GREEN, 64, 48), 64, 48);
        // Green maps to hue 120, so the wait ends once the last light added has taken the picked
        // colour.
        AppRig.waitFor(() -> lights(1).hue == 120, 10);

        // Both lights of the group must get the same colour: mode 2 with full saturation.
        for (StandInLights.State light : new StandInLights.State[]{lights(1), lights(2)}) {
            assertEquals(2, light.mode);
            assertEquals(120, light.hue);
            assertEquals(100, light.saturation);
        }
        // Colour mode shows hue, saturation and INT, each bar with its worded field; the hue bar is a spectrum (blue 2/3 along).
        assertBars(picker, R.id.hueColorBar, R.id.satColorBar, R.id.intColorBar);
        // The hue bar is drawn into a bitmap so one pixel can be read: hue 240 of 360 is blue, two
        // thirds along the bar.
        View hue = picker.findViewById(R.id.hueColorBar);
        Bitmap bar = Bitmap.createBitmap(hue.getWidth(), hue.getHeight(), Bitmap.Config.ARGB_8888);
        hue.draw(new Canvas(bar));
        int blue = bar.getPixel(hue.getWidth() * 2 / 3, hue.getHeight() / 2);
        assertTrue(Integer.toHexString(blue), Color.blue(blue) > 200 && Color.red(blue) < 100);

        // CCT mode, a colour light's: CCT, G/M and INT.
        AppRig.back(attr);
        // After back, the picker's result is handed to the control screen, which is then free for
        // the tab switch.
        AppRig.returnResult(attr, picker);
        // The tab layout's first child holds the tab views, and its second child is the CCT tab.
        AppRig.tap(((ViewGroup) ((ViewGroup) attr.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        AppRig.tap(page(CctPanel.class).findViewById(R.id.toPicker));
        assertBars(AppRig.startForResult(attr), R.id.cctColorBar, R.id.gmColorBar, R.id.intColorBar);
    }

    /** Only those bars show, each in a row with its field and the word before it. */
    private static void assertBars(Activity picker, Integer... shown) {
        // Each row lists a bar id, the id of its input field and the string id of the word shown
        // before that field.
        int[][] rows = {{R.id.hueColorBar, R.id.etHue, R.string.hue_t}, {R.id.satColorBar, R.id.etSat, R.string.sat_t},
                {R.id.cctColorBar, R.id.etCCT, R.string.cct_t}, {R.id.gmColorBar, R.id.etGM, R.string.gm_t}, {R.id.intColorBar, R.id.etINT, R.string.intensity_t}};
        // Drawing one frame lays out the picker, so isShown reflects the visibility its colour
        // mode set.
        AppRig.draw(picker, 100);
        for (int[] row : rows) {
            View bar = picker.findViewById(row[0]), field = picker.findViewById(row[1]);
            String word = picker.getString(row[2]);
            // A bar must show exactly when its id was passed in, and its field must share that
            // visibility.
            assertEquals(word, Arrays.asList(shown).contains(row[0]), bar.isShown());
            assertEquals(word, bar.isShown(), field.isShown());
            ViewGroup line = (ViewGroup) field.getParent();
            // The label is the view just before the field in the same row, and the bar must sit in
            // that row too.
            View label = line.getChildAt(line.indexOfChild(field) - 1);
            assertTrue(word, bar.getParent() == line && label instanceof TextView && word.equals(((TextView) label).getText().toString()));
        }
    }

    /** The camera picker opened for one of two lights: its power switch turns only that light off. */
    @Test
    public void j1_cameraPickerPowerOfOneLight() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // A fresh project with two lights; the next wait allows up to 20 s for both rows to be
        // laid out.
        Activity project = AppRig.addLights(AppRig.project(AppRig.home(), "Studio"), 2);
        RecyclerView rows = project.findViewById(R.id.rvLight);
        assertTrue("both lights shown", AppRig.waitFor(() -> rows.getChildCount() == 2, 20));
        // The button on the first row opens control of that one light, not the group.
        AppRig.tap(rows.getChildAt(0).findViewById(R.id.upgradeButton));
        attr = AppRig.next(project, AttrActivity.class);
        AppRig.idle(800);
        ((ViewPager) attr.findViewById(R.id.viewPager)).setCurrentItem(2);
        AppRig.idle(500);
        AppRig.tap(page(HsiController.class).findViewById(R.id.toPicker));
        Activity picker = AppRig.startForResult(attr);
        AppRig.click(picker, R.id.lightSwitch);
        AppRig.idle(500);

        // Power is 1 for on and 0 for off, so a sum of 1 means exactly one of the two lights was
        // switched off.
        assertEquals(1, lights(1).power + lights(2).power);
    }

    @Test
    public void j2_pickColourFromPhoto() throws Exception {
        // Group control on the HSI page, whose album entry opens the photo colour picker.
        HsiController hsi = groupPage(HsiController.class, 2);
        AppRig.tap(hsi.findViewById(R.id.toAlbum));
        Activity picker = AppRig.startForResult(attr);
        // A scene's row gives the lights its colour (sunset, hue 14).
        AppRig.touch(((ViewGroup) picker.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.item));
        // Both lights must take the scene's hue before the test moves on to a photo of its own.
        assertTrue(AppRig.waitFor(() -> lights(1).hue == 14 && lights(2).hue == 14, 10));
        AppRig.click(picker, R.id.photoSelect);
        // The gallery hands back a pure blue photo, which should give hue 240.
        pickPhoto(picker, Color.rgb(0, 0, 255));

        Activity target = AppRig.startForResult(picker);
        AppRig.idle(500);
        // The target screen is drawn once into a 1080 x 1920 bitmap before its pick button is
        // pressed.
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        target.getWindow().getDecorView().draw(new Canvas(screen));
        AppRig.click(target, R.id.btnPick);
        AppRig.idle(300);

        // Blue gives hue 240, sent to both lights in colour mode 2 with full saturation.
        for (StandInLights.State light : new StandInLights.State[]{lights(1), lights(2)}) {
            assertEquals(2, light.mode);
            assertEquals(240, light.hue);
            assertEquals(100, light.saturation);
        }
    }

    @Test
    public void j3_scanQrCodeFromGalleryImage() throws Exception {
        Activity scan = scanner();
        AppRig.click(scan, R.id.ivGallery);
        // The gallery request that the scanner's gallery button started is answered below with the
        // code's picture.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        // The gallery hands back a picture of the code.
        Uri uri = Uri.parse("content://media/external/images/media/9");
        // The content resolver returns the PNG bytes of a 240 x 240 code for that uri.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(qrCode("lumin_mesh_transfer:42", 240, 240))));
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The scanner must finish with RESULT_OK and the code's exact text.
        assertScanned(scan, "lumin_mesh_transfer:42");
    }

    /** A preview frame of the back camera, as Robolectric's camera shadow hands it over. */
    @Test
    public void j3_scanQrCodeFromCamera() throws Exception {
        // Camera 0 is registered as the back camera, so the scanner has a camera to open in
        // Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity scan = scanner();
        // The test plays the camera: the scanner's open camera (no public getter) streams a frame of the code.
        Field opened = QrBaseActivity.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(scan);
        // The frame is built at the camera's preview size, so its byte count is what the preview
        // callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(nv21(qrCode("lumin_mesh_transfer:43", size.width, size.height)));
        AppRig.waitFor(scan::isFinishing, 10);

        assertScanned(scan, "lumin_mesh_transfer:43");
    }

    /** The home screen's scan entry, which a project shows; returns the scanner it opens. */
    private static Activity scanner() throws Exception {
        // A project must exist before the home menu shows the scan entry.
        Activity home = AppRig.home();
        ProjectJobsTest.create(home, "Studio");
        ProjectJobsTest.menu(home, R.string.scan);
        return AppRig.startForResult(home);
    }

    private static void assertScanned(Activity scan, String text) {
        assertTrue(scan.isFinishing());
        // The scanner's result reaches its caller only as this code and intent, so both are
        // checked.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(text, shadowOf(scan).getResultIntent().getStringExtra(EXTRA));
    }

    /** A template's second photo in the store: full screen, three pages at the second. */
    @Test
    public void j4_viewPicturesFullScreen() throws Exception {
        // The store's catalogue is set to a CCT template before the store opens.
        TemplateJobsTest.catalogue("CCT");
        Activity store = TemplateJobsTest.store(AppRig.login("user@example.com", "Abc123456"));
        RecyclerView photos = ((View) TemplateJobsTest.card(store).getParent()).findViewById(R.id.recyclerView);
        // The second photo of the card's photo list opens the full-screen viewer.
        AppRig.tap(photos.getChildAt(1).findViewById(R.id.imageView));
        Activity preview = AppRig.next(store, PicturePreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.viewPager);

        // The viewer holds all three photos and starts on the one tapped, at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static Bitmap solid(int color) {
        // 64 x 48 matches the width and height the gallery provider reports for every picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A QR code of the text in the middle of a white picture of that size. */
    private static Bitmap qrCode(String text, int width, int height) throws Exception {
        // The code is half the picture's shorter side: a 240 x 240 picture gets a 120-pixel code
        // at offset 60, 60, with white margins the decoder needs.
        int side = Math.min(width, height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // BitMatrix marks dark modules as true; every other pixel stays white.
                if (matrix.get(x, y)) {
                    bitmap.setPixel((width - side) / 2 + x, (height - side) / 2 + y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    /** The picture as a camera preview frame: NV21, its luminance plane then neutral chroma. */
    private static byte[] nv21(Bitmap picture) {
        int width = picture.getWidth(), height = picture.getHeight();
        // NV21 holds a full-size luminance plane and then interleaved chroma at a quarter
        // resolution, so 1.5 bytes per pixel.
        byte[] frame = new byte[width * height * 3 / 2];
        // A chroma value of 128 means no colour, so the frame is grey and the decoder reads only
        // luminance.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = picture.getPixel(x, y);
                // Integer BT.601 luma weights: white gives 255 and black gives 0, so the code
                // keeps full contrast.
                frame[y * width + x] = (byte) ((Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000);
            }
        }
        return frame;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded picture matches the drawn code pixel for pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The device's gallery, empty. */
    static Gallery gallery() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(Gallery.class).create(info).get();
    }

    /** A picture of one colour in that file of the app's cache. */
    static File picture(Context context, String name, int color) throws Exception {
        // The file sits in the app's cache directory, and the gallery reports its path in the
        // _data column.
        File photo = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The gallery: its pictures, each by its file path, in the columns a query asks for. */
    public static class Gallery extends ContentProvider {
        /**
         * Absolute paths of the pictures; the row index plus one is used as each picture's _id.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A query without a projection gets only the _data column.
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.ImageColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                // Each row's values are keyed by column name; a column not in this map gets null.
                Map<String, Object> row = Map.of("_id", i + 1, "_data", file.getPath(), "mime_type", "image/png", "_display_name", file.getName(),
                        "_size", file.length(), "width", 64, "height", 48, "bucket_id", 1, "bucket_display_name", "Camera", "count", paths.size());
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) values[c] = row.get(columns[c]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /** The selector asks page by page ("60 offset 60"): all the pictures make the first page. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // The limit is read as text: "60 offset 60" matches and gets an empty page, while "60
            // offset 0", no limit, or null args give all the pictures.
            boolean later = args != null && String.valueOf(args.getString("android:query-arg-sql-limit")).matches(".* offset [1-9][0-9]*");
            return later ? new MatrixCursor(projection) : query(uri, projection, null, null, null);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AttrActivity attr;

    /** A new project, two stand-in lights added on its add-light screen, group control, that tab. */
    private <T extends View> T groupPage(Class<T> type, int tab) throws Exception {
        // Two lights are added to a new project, and its total row opens group control.
        Activity project = AppRig.addLights(AppRig.project(AppRig.home(), "Studio"), 2);
        AppRig.click(project, R.id.layoutTotal);
        attr = AppRig.next(project, AttrActivity.class);
        AppRig.idle(800);
        ViewPager pager = attr.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        AppRig.idle(500);
        // Changing the tab must not launch any screen on its own.
        assertNull("a screen opened by itself", shadowOf(attr).peekNextStartedActivity());
        return page(type);
    }

    private <T extends View> T page(Class<T> type) {
        ViewPager pager = attr.findViewById(R.id.viewPager);
        // Only pages the pager currently holds as child views are searched; a page it has not
        // created raises AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The n-th from last stand-in light added. */
    private static StandInLights.State lights(int n) {
        // n = 1 is the last light added and n = 2 the one before it; AppRig.lights keeps them in
        // the order they were added.
        return StandInLights.state(AppRig.lights.get(AppRig.lights.size() - n));
    }

    /** A camera preview frame of one colour: NV21, the luminance plane then V and U (BT.601). */
    private static byte[] nv21(int color, int width, int height) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // For 64 x 48: 3072 luminance bytes and then 1536 chroma bytes, 4608 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        // BT.601 studio range: pure green (0, 255, 0) gives Y = 0.504 * 255 + 16, about 145.
        Arrays.fill(frame, 0, width * height, (byte) Math.round(0.257f * r + 0.504f * g + 0.098f * b + 16));
        for (int i = width * height; i < frame.length; i += 2) {
            // NV21 puts V before U in each pair; for green, V is about 34 and U about 54.
            frame[i] = (byte) Math.round(0.439f * r - 0.368f * g - 0.071f * b + 128);
            frame[i + 1] = (byte) Math.round(-0.148f * r - 0.291f * g + 0.439f * b + 128);
        }
        return frame;
    }

    /** The CCT page's album: a cool photo's colour temperature, held to the lights' 2700-6500 K. */
    @Test
    public void j2_pickCctFromPhoto() throws Exception {
        // Tab 1 of group control is the CCT page.
        CctPanel cct = groupPage(CctPanel.class, 1);
        AppRig.tap(cct.findViewById(R.id.toAlbum));
        // A bluish photo reads as a high colour temperature, above what the lights can show.
        pickPhoto(attr, Color.rgb(180, 200, 255));
        // The temperature is held to the lights' top of 6500 K, which both lights must reach.
        AppRig.waitFor(() -> lights(2).cct == 6500, 10);

        assertEquals(6500, lights(1).cct);
        assertEquals(6500, lights(2).cct);
    }

    /** The gallery the screen opened hands back a photo of that colour. */
    private void pickPhoto(Activity screen, int color) throws Exception {
        // The gallery request the screen has just started, which is answered with the picture
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Each call builds a new provider under the media authority and gives it this one picture;
        // the provider's query does not read the uri's trailing 7.
        gallery().paths.add(picture(app, "photo.png", color).getPath());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
