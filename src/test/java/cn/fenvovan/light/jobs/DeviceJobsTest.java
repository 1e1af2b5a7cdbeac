package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import standin.StandInLights;

/**
 * Area C: lights scanned and provisioned into a project from its screen, added to a second
 * project, connected to, blinked, removed and reordered, on the stand-in lights.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private MyApplication app;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Used only to format expected strings from resources.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        home = AppRig.home();
    }

    @After
    public void tearDown() {
        AppRig.stop();
    }

    @Test
    public void c1_scanAndProvisionNewLights() throws Exception {
        Activity project = AppRig.addLights(AppRig.project(home, "Stage"), 1);

        assertEquals(app.getString(R.string.remote_add_devices_result, 1, 0), AppRig.added);
        assertEquals(List.of(String.format("Spot 60C 0a:%02x", AppRig.lights.size())), rowNames(project));
    }

    @Test
    public void c2_addProvisionedLightToAnotherProject() throws Exception {
        Activity stage = AppRig.addLights(AppRig.project(home, "Stage"), 1);
        // Read before leaving the screen, while the row is still laid out.
        List<String> light = rowNames(stage);
        AppRig.click(stage, R.id.backButton);
        // No new light is made here, yet the expected result reports one added: the light already
        // provisioned into Stage.
        Activity studio = AppRig.addLights(AppRig.project(home, "Studio"), 0);

        assertEquals(app.getString(R.string.remote_add_devices_result, 1, 0), AppRig.added);
        assertEquals(light, rowNames(studio));
        AppRig.click(studio, R.id.backButton);
        // Stage, reopened and connected, still lists the same light after it joined Studio.
        assertEquals(light, rowNames(AppRig.connected(AppRig.open(home, "Stage"))));
    }

    @Test
    public void c3_openingAProjectConnectsToItsLights() throws Exception {
        AppRig.click(AppRig.addLights(AppRig.project(home, "Stage"), 1), R.id.backButton);
        StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1)).intensityTenths = 425;

        TextView intensity = AppRig.open(home, "Stage").findViewById(R.id.rvLight).findViewById(R.id.progressInput);

        // The timeout is in seconds, as the lifted helper's 10 s shows.
        assertTrue(AppRig.waitFor(() -> "42.5%".equals(intensity.getText().toString()), 20));
    }

    @Test
    public void c4_identifyBlinksTheLight() throws Exception {
        Activity project = AppRig.addLights(AppRig.project(home, "Stage"), 1);

        AppRig.tap(project.findViewById(R.id.rvLight).findViewById(R.id.deviceIcon));

        // The light flashes: full intensity, then the dimming curve that makes it blink.
        assertTrue(AppRig.waitFor(() -> StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1)).intensityTenths == 1000, 10));
    }

    @Test
    public void c5_removeLightByFactoryReset() throws Exception {
        Activity project = AppRig.addLights(AppRig.project(home, "Stage"), 1);

        // The row is swiped 300 px left before locateButton is tapped.
        AppRig.swipe(project.findViewById(R.id.rvLight).findViewById(R.id.swipeLayout), -300);
        AppRig.tap(project.findViewById(R.id.rvLight).findViewById(R.id.locateButton));
        // Gives the confirmation dialog time to show before AppRig.dialog() looks for it.
        AppRig.idle(300);
        AppRig.click(AppRig.dialog(), R.id.click_delete);

        RecyclerView rows = project.findViewById(R.id.rvLight);
        // Polls the adapter count rather than the children, which can linger while the list
        // animates the removal.
        assertTrue(AppRig.waitFor(() -> rows.getAdapter().getItemCount() == 0, 20));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void c6_reorderLightsInAProject() throws Exception {
        // Two lights, so that dragging row 0 past row 1 swaps them.
        Activity project = AppRig.addLights(AppRig.project(home, "Stage"), 2);
        List<String> order = rowNames(project);

        drag(project, 0, 1);
        AppRig.click(project, R.id.backButton);

        // Guards the reversal below: with exactly two names, reversing equals one swap.
        assertEquals(2, order.size());
        Collections.reverse(order);
        assertEquals(order, rowNames(AppRig.connected(AppRig.open(home, "Stage"))));
    }

    /**
     * Reads only the rows currently laid out, in child order; rows scrolled off are left out, and
     * an empty list gives an empty result.
     */
    private static List<String> rowNames(Activity project) {
        RecyclerView list = project.findViewById(R.id.rvLight);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameText)).getText().toString());
        }
        return names;
    }

    /**
     * A long press on a row's name, the finger moved down past the row below and lifted there at
     * once: held past the list's edge, it would scroll the list on every frame, and here the
     * frames come without end.
     */
    private static void drag(Activity project, int from, int to) {
        RecyclerView list = project.findViewById(R.id.rvLight);
        View row = list.getChildAt(from), name = row.findViewById(R.id.nameText);
        // The point is the centre of the name text, in list coordinates: the row's top plus the
        // name's offset inside the row.
        float x = name.getLeft() + name.getWidth() / 2f, y = row.getTop() + name.getTop() + name.getHeight() / 2f;
        // Carries the finger 20 px past the target's bottom: with 100 px rows at tops 0 and 100,
        // dy is 200 - 100 + 20 = 120.
        float dy = list.getChildAt(to).getBottom() - row.getBottom() + 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Confirms the long press took before the finger moves; otherwise the moves would only
        // scroll the list.
        assertTrue("row lifted", lifted(project, row, true));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            // No frames after the tenth move, so the lift follows at once and the list never
            // scrolls at its edge.
            if (i < 10) {
                AppRig.draw(project, 40);
            }
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        assertTrue("row dropped", lifted(project, row, false));
    }

    /** Whether the row comes to be drawn lifted (raised over the others) or put down, within 10 s. */
    private static boolean lifted(Activity project, View row, boolean lifted) {
        return AppRig.waitFor(() -> {
            AppRig.draw(project, 20);
            // Draws frames on each poll so that the elevation reflects the current drag state.
            return row.getElevation() > 0 == lifted;
        }, 10);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void c1_pad_addLightsThroughTheDialog() throws Exception {
        Activity pad = AppRig.project(home, "Stage");
        LightControlJobsTest.padTab(pad, 1);
        EditText cct = pad.findViewById(R.id.etCCT);
        AppRig.tap(cct);
        // The text is replaced and then "done" is sent, which is what makes the field take the
        // value.
        cct.getText().replace(0, cct.length(), "4300");
        cct.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(400);
        // The second argument asks for two lights.
        AppRig.addLights(pad, 2);

        assertEquals(app.getString(R.string.remote_add_devices_result, 2, 0), AppRig.added);
        // Counts adapter items, not laid-out children, because the pad list may show fewer rows
        // than it holds.
        assertEquals(2, padLights(pad).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void c4_pad_identifyBlinksTheLight() throws Exception {
        Activity pad = AppRig.addLights(AppRig.project(home, "Stage"), 1);

        AppRig.tap(padLights(pad).findViewById(R.id.iconLight));

        assertTrue(AppRig.waitFor(() -> StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1)).intensityTenths == 1000, 10));
    }

    /** The pad screen's list of lights (its INT page has a list under the same id). */
    static RecyclerView padLights(Activity pad) {
        // Searches only the direct children of btnSelectAll's parent, so the INT page's list with
        // the same id is skipped. The first match wins.
        ViewGroup column = (ViewGroup) pad.findViewById(R.id.btnSelectAll).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i).getId() == R.id.rvLight) {
                return (RecyclerView) column.getChildAt(i);
            }
        }
        throw new AssertionError("no light list");
    }

    /** Add before anything is listed (the scan's wait over): the screen asks for a choice. */
    @Test
    public void c7_addWithNothingListed() throws Exception {
        Activity scan = AppRig.project(home, "Stage");
        // 5.5 s of idling lets the scan's wait run out before Add is pressed.
        AppRig.idle(5500);

        AppRig.click(scan, R.id.btnRight);

        // With no lights chosen, the dialog's message asks for a selection.
        assertEquals(app.getString(R.string.select_devices_to_add), ((TextView) AppRig.dialog().findViewById(R.id.tv_message)).getText().toString());
    }
}
