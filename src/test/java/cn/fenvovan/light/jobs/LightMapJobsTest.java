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
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
    private Activity home, project;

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
     * Two lights on the plan, each dragged there by a finger from its row, the second after the list
     * has scrolled to it: each, chosen in the list, is the plan's current light and the one the
     * slider sets. On the narrowest phone (320 dp) a finger's drag on the slider sets the value it
     * points at.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void f1_openLightMapAndControlLight() throws Exception {
        LightMapActivity map = openLightMap(4);
        AppRig.click(map, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.button2);
        pickPicture(map);
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        // The picked picture (4:3), fitted inside the plan, which shows on screen.
        assertTrue("plan shown", AppRig.waitFor(() -> !map.isLoadingShowing() && plan.getDrawable() != null
                && plan.getDrawable().getIntrinsicWidth() * 3 == plan.getDrawable().getIntrinsicHeight() * 4, 10));
        frame(map);
        RectF picture = new RectF(plan.getDrawable().getBounds());
        plan.getImageMatrix().mapRect(picture);
        int[] planAt = new int[2], after = new int[2];
        plan.getLocationInWindow(planAt);
        assertTrue("picture " + picture, picture.left >= 0 && picture.top >= 0 && picture.right <= plan.getWidth() + 1 && picture.bottom <= plan.getHeight() + 1 && picture.height() > plan.getHeight() / 2f);
        assertTrue("plan on screen", planAt[1] >= 0 && planAt[1] + plan.getHeight() <= map.getWindow().getDecorView().getHeight());
        // The lights by their names' address ends: the list's first row's, and its last row's, which
        // shows once the list has scrolled.
        String[] names = new String[2];
        names[0] = address(rows, 0);
        dropLightOnMap(map, names[0], 0.7f);
        // A finger's swipe up the list scrolls it to its last row; the plan stays where it was.
        swipe(map, rows, true);
        assertTrue("list scrolled", rows.computeVerticalScrollOffset() > 0);
        plan.getLocationInWindow(after);
        assertEquals(planAt[1], after[1]);
        names[1] = address(rows, rows.getAdapter().getItemCount() - 1);
        dropLightOnMap(map, names[1], 0.3f);

        for (int i = 0; i < 2; i++) {
            // The list scrolled by a finger to the light's row, first down to its top, then up.
            swipe(map, rows, i == 1);
            AppRig.touch(row(rows, names[i]));
            AppRig.idle(300);
            assertSame(names[i], layer(plan, names[i]), plan.getCurrLayer());
            drag(map.findViewById(R.id.sbInt), i == 0);
        }
        assertEquals(1000, light(names[0]).intensityTenths);
        assertEquals(0, light(names[1]).intensityTenths);

        // A finger on the slider's thumb, at the bottom of its track (which runs between the thumb's
        // 10 dp radius from each end), moved up to a quarter of the track and lifted there: the light
        // goes to 25 %, its label reads so on one line, and the slider kept its place.
        View bar = map.findViewById(R.id.sbInt), window = map.getWindow().getDecorView();
        int[] barAt = new int[2];
        bar.getLocationInWindow(barAt);
        int height = bar.getHeight();
        float inset = 10 * map.getResources().getDisplayMetrics().density, x = barAt[0] + bar.getWidth() / 2f;
        float from = barAt[1] + height - inset, to = from - (height - 2 * inset) / 4f;
        finger(window, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 5; i++) {
            AppRig.draw(map, 40);
            finger(window, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5);
        }
        finger(window, MotionEvent.ACTION_UP, x, to);
        frame(map);
        bar.getLocationInWindow(after);
        android.widget.TextView label = map.findViewById(R.id.tvInt);
        assertEquals("25.0%", label.getText().toString());
        assertTrue("label " + label.getLineCount() + " lines, " + label.getLayout().getLineWidth(0) + " of " + label.getWidth() + " px",
                label.getLineCount() == 1 && label.getLayout().getLineWidth(0) <= label.getWidth());
        assertEquals(barAt[1] + "/" + height, after[1] + "/" + bar.getHeight());
        assertEquals(250, light(names[1]).intensityTenths, 5);

        // The power switch shows its word whole, on one line beside its track, inside the window.
        android.widget.Switch onOff = map.findViewById(R.id.swLightness);
        int[] onOffAt = new int[2];
        onOff.getLocationInWindow(onOffAt);
        assertEquals(map.getString(R.string.power), onOff.getText().toString());
        assertTrue("power " + onOff.getLineCount() + " lines, " + onOff.getLayout().getLineWidth(0) + " of " + onOff.getWidth() + " px at " + onOffAt[0] + "," + onOffAt[1],
                onOff.isShown() && onOff.getLineCount() == 1 && onOff.getLayout().getLineWidth(0) + onOff.getCompoundPaddingLeft() + onOff.getCompoundPaddingRight() <= onOff.getWidth()
                        && onOffAt[0] >= 0 && onOffAt[1] >= 0 && onOffAt[0] + onOff.getWidth() <= window.getWidth() && onOffAt[1] + onOff.getHeight() <= window.getHeight());
        // A finger on the power switch switches the chosen light off, then on; the other stays on.
        for (int power : new int[]{0, 1}) {
            AppRig.touch(map.findViewById(R.id.swLightness));
            AppRig.idle(500);
            assertEquals(power + "/1", light(names[1]).power + "/" + light(names[0]).power);
        }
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
        // Saved again, then cancelled at once, while it saves: the mode stays.
        AppRig.click(map, R.id.btnModeSave);
        AppRig.dialog().findViewById(R.id.click_confirm).performClick();
        View cancel = AppRig.dialog().findViewById(R.id.btnCancel);
        assertTrue(cancel.isShown());
        cancel.performClick();
        AppRig.idle(500);
        assertEquals(2, modes.getAdapter().getItemCount());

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

    /**
     * A light already on the plan, dropped there again from its row, stays one layer: deleting the
     * chosen layer leaves the plan without it.
     */
    @Test
    public void f6_dropPlacedLightAgainThenDeleteIt() throws Exception {
        LightMapActivity map = openLightMap(1);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        dropLightOnMap(map);
        fingerDrop(map, ":", 0.3f);
        assertEquals(1, plan.getLightLayers().size());

        AppRig.touch(map.findViewById(R.id.btnDelete));
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        assertEquals(0, plan.getLightLayers().size());
    }

    /**
     * A finger on a light of the plan, moved slowly (3 px a move, no more than the slop) and lifted,
     * takes the light along by the whole way it went.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void f7_slowDragMovesPlacedLight() throws Exception {
        LightMapActivity map = openLightMap(1);
        AppRig.click(map, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.button2);
        pickPicture(map);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        AppRig.waitFor(() -> !map.isLoadingShowing() && plan.getDrawable() != null, 10);
        dropLightOnMap(map);
        LightLayerItem placed = plan.getLightLayers().get(0);
        float startX = placed.getPosition().x, units = 1280f / plan.getWidth();

        View window = map.getWindow().getDecorView();
        int[] at = new int[2];
        plan.getLocationInWindow(at);
        float x = at[0] + plan.getWidth() / 2f, y = at[1] + plan.getHeight() / 2f;
        finger(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 30; i++) {
            AppRig.draw(map, 20);
            finger(window, MotionEvent.ACTION_MOVE, x + 3 * i, y);
        }
        finger(window, MotionEvent.ACTION_UP, x + 90, y);
        assertEquals(startX + 90 * units, placed.getPosition().x, units);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * A new project with that many lights added, then the light-map button of the screen its tile
     * opens (the phone's project screen, the pad screen).
     */
    private LightMapActivity openLightMap(int lights) {
        project = AppRig.addLights(AppRig.project(home, "Studio"), lights);
        AppRig.click(project, project instanceof AttrPadActivity ? R.id.itemDiagram : R.id.llAddDiagram);
        LightMapActivity map = (LightMapActivity) AppRig.startForResult(project);
        AppRig.waitFor(() -> !map.isLoadingShowing(), 10);
        return map;
    }

    /** The stand-in light whose name ends in that address end. */
    private static StandInLights.State light(String address) {
        return StandInLights.state(AppRig.lights.get(Integer.parseInt(address.substring(3), 16) - 1));
    }

    /** The address end ("0a:03") that names the light of the list's row at that position. */
    private static String address(RecyclerView rows, int position) {
        String name = ((android.widget.TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName)).getText().toString();
        return name.substring(name.length() - 5);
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
     * A finger's long press on the row of the light whose name holds that text, moved onto the
     * plan's middle line at that fraction of its width and lifted there: row and plan are on screen
     * together, and the light's new layer is drawn where the finger lifted.
     */
    private static void dropLightOnMap(LightMapActivity map, String light, float across) {
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        int before = plan.getLightLayers().size();
        fingerDrop(map, light, across);
        assertEquals(before + 1, plan.getLightLayers().size());
        LightLayerItem placed = plan.getLightLayers().get(before);
        assertTrue(placed.getMacAddress(), placed.getMacAddress().contains(light));
        // Kept in plan units (1280 across the plan) at the point where the finger lifted, and drawn
        // there once the plan shows a picture.
        float liftX = plan.getWidth() * across, liftY = plan.getHeight() / 2f, units = 1280f / plan.getWidth();
        assertEquals(liftX * units, placed.getPosition().x, units);
        assertEquals(liftY * units, placed.getPosition().y, units);
        if (placed.getCorners() != null) {
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
            for (PointF corner : placed.getCorners()) {
                left = Math.min(left, corner.x);
                top = Math.min(top, corner.y);
                right = Math.max(right, corner.x);
                bottom = Math.max(bottom, corner.y);
            }
            assertTrue("drawn at " + left + "," + top + "-" + right + "," + bottom + ", lifted at " + liftX + "," + liftY,
                    liftX >= left && liftX <= right && liftY >= top && liftY <= bottom);
        }
    }

    /**
     * The finger of dropLightOnMap: a long press on the light's row, moved onto the plan's middle
     * line at that fraction of its width and lifted there, row and plan on screen together.
     */
    private static void fingerDrop(LightMapActivity map, String light, float across) {
        frame(map);
        View row = row(map.findViewById(R.id.recyclerView), light);
        LightCanvasView plan = map.findViewById(R.id.lightMap);
        View window = map.getWindow().getDecorView();
        int[] at = new int[2];
        View list = (View) row.getParent().getParent();
        list.getLocationInWindow(at);
        int listTop = at[1], listBottom = at[1] + list.getHeight();
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        assertTrue("row shown: " + y, y > listTop && y < listBottom && listBottom <= window.getHeight());
        plan.getLocationInWindow(at);
        float toX = at[0] + plan.getWidth() * across, toY = at[1] + plan.getHeight() / 2f;
        assertTrue("plan shown: " + at[1], at[1] >= 0 && plan.getHeight() > 0 && at[1] + plan.getHeight() <= window.getHeight());
        finger(window, MotionEvent.ACTION_DOWN, x, y);
        AppRig.idle(ViewConfiguration.getLongPressTimeout() + 200);
        for (int i = 1; i <= 5; i++) {
            finger(window, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y + (toY - y) * i / 5);
            AppRig.draw(map, 40);
        }
        finger(window, MotionEvent.ACTION_UP, toX, toY);
        frame(map);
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
     * A shown window's next frame, which Robolectric runs only when drawn: the layout pass a picture
     * loaded into the plan asks for, then the drawing.
     */
    private static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        AppRig.draw(activity, 100);
    }

    /** A finger's touch on the window at that point. */
    private static void finger(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        AppRig.idle(50);
    }

    /** A finger's swipe up (or down) the list, from one end by two thirds of its height. */
    private static void swipe(Activity activity, View list, boolean up) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * (up ? 5 : 1) / 6f, dy = list.getHeight() * (up ? -2 : 2) / 3f;
        finger(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            finger(window, MotionEvent.ACTION_MOVE, x, y + dy * i / 5);
        }
        finger(window, MotionEvent.ACTION_UP, x, y + dy);
        AppRig.idle(500);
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
        LightMapActivity map = openLightMap(2);
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        String a = address(rows, 0), b = address(rows, 1);
        dropLightOnMap(map, a, 0.3f);
        dropLightOnMap(map, b, 0.7f);
        drag(map.findViewById(R.id.sbInt), true);
        assertEquals(1000, light(b).intensityTenths);

        // Not saved, a finger on B's row button leaves for the pad screen with B alone chosen: a
        // typed level reaches B only, and the map opens again with both lights where they were placed.
        String placed = layers(map);
        int levelOfA = light(a).intensityTenths;
        AppRig.touch(((View) row(rows, b).getParent()).findViewById(R.id.btnRight));
        assertTrue(map.isFinishing());
        AppRig.returnResult(project, map);
        frame(project);
        assertEquals("[" + b + "]", chosen(DeviceJobsTest.padLights(project)).toString());
        EditText level = project.findViewById(R.id.etINT);
        AppRig.touch(level);
        level.setText("35");
        level.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(400);
        assertEquals(350, light(b).intensityTenths);
        assertEquals(levelOfA, light(a).intensityTenths);
        AppRig.click(project, R.id.itemDiagram);
        LightMapActivity again = (LightMapActivity) AppRig.startForResult(project);
        assertEquals(placed, layers(again));
    }

    /** The address ends of the pad screen's lights whose rows show as chosen. */
    private static List<String> chosen(RecyclerView lights) {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < lights.getChildCount(); i++) {
            View row = lights.getChildAt(i).findViewById(R.id.layoutItem);
            String name = ((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString();
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == row.getContext().getColor(R.color.redSelected)) chosen.add(name.substring(name.length() - 5));
        }
        return chosen;
    }

    /** The lights on the map's plan, each with where it stands in plan units. */
    private static String layers(LightMapActivity map) {
        frame(map);
        StringBuilder layers = new StringBuilder();
        for (LightLayerItem layer : ((LightCanvasView) map.findViewById(R.id.lightMap)).getLightLayers()) {
            layers.append(layer.getMacAddress()).append(" at ").append(Math.round(layer.getPosition().x)).append(",").append(Math.round(layer.getPosition().y)).append("; ");
        }
        return layers.toString();
    }
}
