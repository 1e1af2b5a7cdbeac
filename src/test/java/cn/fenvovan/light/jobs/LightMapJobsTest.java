package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.activity.LightMapActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.widget.lightmap.LightCanvasView;
import cn.fenvovan.light.widget.lightmap.LightLayerItem;
import standin.StandInLights;

/**
 * Area F, the light map, on a new project with stand-in lights added on its add-light screen,
 * opened from the project screen, on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LightMapJobsTest {
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = AppRig.home();
        shadowOf(home.getApplication()).grantPermissions(AppConfig.storagePermissions);
    }

    @After
    public void tearDown() {
        AppRig.stop();
    }

    /**
     * Two lights on the plan: each, chosen in the list, is the plan's current light and the one the
     * slider sets.
     */
    @Test
    public void f1_openLightMapAndControlLight() throws Exception {
        LightMapActivity map = openLightMap(2);
        AppRig.click(map, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.button2);
        pickPicture(map);
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        assertTrue("plan shown", AppRig.waitFor(() -> !map.isLoadingShowing() && plan.getDrawable() != null, 10));
        // The lights by their names' address ends.
        String[] names = {String.format("0a:%02x", AppRig.lights.size()), String.format("0a:%02x", AppRig.lights.size() - 1)};
        dropLightOnMap(map, names[0], 0.3f);
        dropLightOnMap(map, names[1], 0.7f);

        for (int i = 0; i < 2; i++) {
            AppRig.touch(row(rows, names[i]));
            AppRig.idle(300);
            assertSame(names[i], layer(plan, names[i]), plan.getCurrLayer());
            drag(map.findViewById(R.id.sbInt), i == 0);
        }
        assertEquals(1000, light(1).intensityTenths);
        assertEquals(0, light(2).intensityTenths);
    }

    @Test
    public void f2_addPlanBackground() throws Exception {
        LightMapActivity map = openLightMap(1);
        AppRig.click(map, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.button2);
        pickPicture(map);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);

        saveAs(map, "Plan");

        Map<?, ?> plan = (Map<?, ?>) savedMaps().get(0).get("background");
        assertNotNull("the map was saved with its plan", plan);
        assertTrue(plan.toString(), plan.get("src").toString().contains("/uploads/"));
    }

    @Test
    public void f3_saveAndSaveAsLightMap() throws Exception {
        LightMapActivity map = openLightMap(1);
        dropLightOnMap(map);

        saveAs(map, "Stage left");
        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
        // Once saved, Save stores the map again without asking for a name.
        ShadowToast.reset();
        AppRig.click(map, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button1);
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);

        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
        // the same map, stored again under its name
        assertEquals(1, savedMaps().size());
        assertEquals("Stage left", savedMaps().get(0).get("name"));
    }

    @Test
    public void f4_recallAndDeleteLightMapMode() throws Exception {
        LightMapActivity map = openLightMap(1);
        dropLightOnMap(map);
        drag(map.findViewById(R.id.sbInt), true);

        // The add cell stores every light's state, asked of the lights, into a new mode.
        RecyclerView modes = map.findViewById(R.id.rvMode);
        AppRig.touch(modeCell(modes, 0));
        AppRig.waitFor(() -> AppRig.dialog() == null, 15);
        assertEquals(2, modes.getAdapter().getItemCount());

        // The new mode is the selected one, which slider moves would change: a tap clears it first.
        AppRig.touch(modeCell(modes, 0));
        drag(map.findViewById(R.id.sbInt), false);
        assertEquals(0, light(1).intensityTenths);
        AppRig.touch(modeCell(modes, 0));
        AppRig.waitFor(() -> light(1).intensityTenths == 1000, 10);
        assertEquals(1000, light(1).intensityTenths);

        modeCell(modes, 0).performLongClick();
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        assertEquals(1, modes.getAdapter().getItemCount());
    }

    @Test
    public void f5_switchRenameDeleteSavedMaps() throws Exception {
        LightMapActivity map = openLightMap(1);
        saveAs(map, "Day");
        saveAs(map, "Night");

        AppRig.click(map, R.id.btnImport);
        Activity selector = AppRig.startForResult(map);
        RecyclerView list = DiagramJobsTest.layout(selector.findViewById(R.id.recyclerView));
        AppRig.waitFor(() -> DiagramJobsTest.layout(list).getChildCount() == 2, 10);

        // More -> rename, then More -> delete on the second map.
        AppRig.tap(list.getChildAt(0).findViewById(R.id.tvMore));
        AppRig.click(AppRig.dialog(), R.id.button1);
        Dialog rename = AppRig.dialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Morning");
        AppRig.click(rename, R.id.click_confirm);
        AppRig.waitFor(() -> !rename.isShowing(), 10);
        AppRig.tap(list.getChildAt(1).findViewById(R.id.tvMore));
        AppRig.click(AppRig.dialog(), R.id.button2);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals(1, list.getAdapter().getItemCount());

        // Choosing the map left loads it into the light map: Save then needs no name.
        AppRig.touch(DiagramJobsTest.layout(list).getChildAt(0).findViewById(R.id.item));
        assertTrue(selector.isFinishing());
        AppRig.returnResult(map, selector);
        ShadowToast.reset();
        AppRig.click(map, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button1);
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals(map.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());

        // Opened again, the list comes from the cloud: the renamed map by the user's name, the deleted one gone.
        AppRig.click(map, R.id.btnImport);
        Activity again = AppRig.startForResult(map);
        RecyclerView maps = DiagramJobsTest.layout(again.findViewById(R.id.recyclerView));
        assertTrue(AppRig.waitFor(() -> DiagramJobsTest.layout(maps).getChildCount() == 1, 10));
        assertTrue(PresetJobsTest.texts(maps).toString(), PresetJobsTest.texts(maps).contains("Morning"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * A new project with that many lights added, then the light-map button of the screen its tile
     * opens (the phone's project screen, the pad screen).
     */
    private LightMapActivity openLightMap(int lights) {
        Activity project = AppRig.addLights(AppRig.project(home, "Studio"), lights);
        AppRig.click(project, project instanceof AttrPadActivity ? R.id.itemDiagram : R.id.llAddDiagram);
        LightMapActivity map = (LightMapActivity) AppRig.startForResult(project);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);
        return map;
    }

    /** The n-th from last stand-in light added. */
    private static StandInLights.State light(int n) {
        return StandInLights.state(AppRig.lights.get(AppRig.lights.size() - n));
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
        AppRig.click(map, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button2);
        Dialog input = AppRig.dialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(name);
        AppRig.click(input, R.id.click_confirm);
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10);
    }

    /**
     * The system gallery, played here, answers the screen's request with a picture.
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
     * The maps the stand-in server holds for this user, oldest first.
     */
    private List<Map<String, Object>> savedMaps() throws Exception {
        return AppRig.api().saved("/lightmap", ((MyApplication) home.getApplication()).getUserInfo().getUserId());
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void f1_pad_openLightMapFromThePadScreen() throws Exception {
        LightMapActivity map = openLightMap(1);
        dropLightOnMap(map);
        drag(map.findViewById(R.id.sbInt), true);

        assertEquals(1000, light(1).intensityTenths);
    }
}
