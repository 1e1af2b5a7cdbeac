package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.ui.activity.mobile.KeyFrameActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import standin.StandInLights;

/**
 * Area E: presets (keyframes) and sequences, on a project holding one stand-in light.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetJobsTest {
    /**
     * Package-visible and static. stageWithLight sets it afresh before each test.
     */
    static byte[] light;
    private static Activity home, project;

    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = signIn();
        stageWithLight(app, "Stage");
    }

    @After
    public void tearDown() {
        AppRig.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void e1_savePresetRenameOverwriteDelete() {
        ProjectInfoActivity project = openProject();
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = addPresets(1);
        assertEquals(1, StandInLights.state(light).preset);
        assertTrue(texts(presets.findViewById(R.id.recyclerView)).contains("Preset 1"));
        for (int id : new int[]{R.id.btnAdd, R.id.btnOverride, R.id.btnController, R.id.btnDone}) {
            assertTrue("whole in the window: " + project.getResources().getResourceEntryName(id), whole(presets.findViewById(id)));
        }
        AppRig.touch(presets.findViewById(R.id.btnDone));
        assertFalse(presets.isShowing());

        // Overwritten at 40 %, the preset brings the light back to 40 % from 88 %.
        brightness(project, "40");
        AppRig.click(project, R.id.btnPreset);
        // Cleared so that the 1 asserted after Save can only come from the override sending the
        // preset again, not from the value left by adding it.
        StandInLights.state(light).preset = -1;
        // Override's Cancel and Save show in override mode only.
        TextView cancel = presets.findViewById(R.id.btnCancelKeyframe), save = presets.findViewById(R.id.btnSaveKeyframe), message = presets.findViewById(R.id.tvMessage);
        assertFalse(cancel.isShown() || save.isShown());
        AppRig.tap(presets.findViewById(R.id.btnOverride));
        AppRig.idle(300);
        AppRig.touch(presets.findViewById(R.id.layoutItem));
        AppRig.idle(300);
        // Joined into one string so that a failed assertion shows both labels at once.
        assertEquals(project.getString(R.string.cancel) + ", " + project.getString(R.string.text_save), cancel.getText() + ", " + save.getText());
        assertTrue("override row in the window", whole(cancel) && whole(save) && inside(message) && message.getLineCount() <= 2);
        AppRig.tap(save);
        AppRig.idle(1500);
        assertEquals(1, StandInLights.state(light).preset);
        assertFalse(cancel.isShown() || save.isShown());
        AppRig.touch(presets.findViewById(R.id.btnDone));
        brightness(project, "88");
        AppRig.click(project, R.id.btnPreset);
        AppRig.touch(presets.findViewById(R.id.colorView));
        AppRig.idle(1000);
        // Tenths of a percent: 400 is 40.0 %, the level the preset was overwritten at, not the 88
        // % set just before.
        assertEquals(400, StandInLights.state(light).intensityTenths);

        AppRig.tap(presets.findViewById(R.id.btnMore));
        AppRig.idle(300);
        clickText(project.getString(R.string.rename));
        confirm("Key light");
        AppRig.tap(presets.findViewById(R.id.btnDone));
        AppRig.idle(300);
        assertEquals("[Key light]", texts(project.findViewById(R.id.rvKeyFrame)).toString());

        AppRig.click(project, R.id.btnPreset);
        assertTrue(presets.isShowing());
        AppRig.tap(presets.findViewById(R.id.btnMore));
        AppRig.idle(300);
        clickText(project.getString(R.string.delete));
        confirm(null);
        AppRig.tap(presets.findViewById(R.id.btnDone));
        AppRig.idle(300);
        assertEquals(View.VISIBLE, project.findViewById(R.id.layoutAddKey).getVisibility());

        // At three presets the finger brings each row up whole in the list, which is in the window with Add, Override and Done.
        AppRig.click(project, R.id.layoutAddKey);
        presets = addPresets(3);
        RecyclerView list = presets.findViewById(R.id.recyclerView);
        // A long downward drag takes the list to its top, so row 0 is laid out.
        // findViewHolderForAdapterPosition gives null for a row that is not, and .itemView would
        // then throw.
        drag(list, 1000);
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Moves the row's centre onto the list's centre. With a 400 px list and the row
            // centred at 500 px, the finger goes up 300 px.
            drag(list, list.getHeight() / 2f - (row.getTop() + row.getBottom()) / 2f);
            assertTrue("row " + i, texts(row).contains("Preset " + (i + 1)) && row.getTop() >= 0 && row.getBottom() <= list.getHeight());
            for (View v : new View[]{list, presets.findViewById(R.id.btnAdd), presets.findViewById(R.id.btnOverride), presets.findViewById(R.id.btnDone)}) {
                assertTrue("in the window: " + v, LightControlJobsTest.inWindow(v));
            }
        }
    }

    /** The view inside the window, across and down. */
    private static boolean inside(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A width above 0 rules out a collapsed view. The left and right edges must lie within the
        // root view's width.
        return LightControlJobsTest.inWindow(v) && v.getWidth() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth();
    }

    /** The button's whole word on one line, inside the window. */
    private static boolean whole(TextView v) {
        // The line's measured width must fit the text area: the width less the total paddings,
        // compound drawables included. A word clipped without an ellipsis still fails. getLayout()
        // is null before layout, so the view must already be measured.
        return inside(v) && v.getLineCount() == 1 && v.getLayout().getEllipsisCount(0) == 0
                && v.getLayout().getLineWidth(0) <= v.getWidth() - v.getTotalPaddingLeft() - v.getTotalPaddingRight();
    }

    /** A finger's drag on the list from its middle, that many pixels down (negative: up), held still before it lifts. */
    private static void drag(View list, float dy) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Window coordinates are used because the events go to the root view. The finger starts at
        // the list's centre.
        AppRig.drag(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() / 2f, dy);
    }

    @Test
    public void e1_deletePresetAboveTheChosenOne() {
        ProjectInfoActivity project = openProject();
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = addPresets(3);
        RecyclerView list = presets.findViewById(R.id.recyclerView);
        // Preset 2 is chosen, then Preset 1 above it is deleted.
        drag(list, 1000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        drag(list, list.getHeight() / 2f - (first.getTop() + first.getBottom()) / 2f);
        AppRig.touch(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.colorView));
        AppRig.idle(1000);
        drag(list, 1000);
        // Back at the top, so row 0 (Preset 1) is attached before its More button is tapped.
        AppRig.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMore));
        AppRig.idle(300);
        clickText(project.getString(R.string.delete));
        confirm(null);
        // chosen() reads only attached rows, so the list is brought to its top, where Preset 2 now
        // sits.
        drag(list, 1000);
        // Preset 2 stays the chosen one, in the dialog and then on the project screen.
        assertEquals("[Preset 2]", chosen(list, R.id.selectedCover, R.id.nameText).toString());
        AppRig.tap(presets.findViewById(R.id.btnDone));
        AppRig.idle(300);
        assertEquals("[Preset 2]", chosen(project.findViewById(R.id.rvKeyFrame), R.id.keyCover, R.id.keyText).toString());
    }

    /** The names of the list's rows whose cover shows them chosen. */
    private static List<String> chosen(ViewGroup list, int cover, int name) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // isShown() is false when the cover or any ancestor is hidden. Rows scrolled out of
            // the list are not children and are never read.
            if (list.getChildAt(i).findViewById(cover).isShown()) {
                names.add(((TextView) list.getChildAt(i).findViewById(name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void e2_recallPreset() {
        ProjectInfoActivity project = openProject();
        // The presets are saved with the light on at 72 %; then it is set to 88 % and switched off.
        brightness(project, "72");
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = addPresets(2);
        AppRig.tap(presets.findViewById(R.id.btnDone));
        AppRig.idle(300);
        // Cleared so that the later 1 proves the chip's tap recalled preset 1.
        StandInLights.state(light).preset = -1;
        brightness(project, "88");
        AppRig.touch(project.findViewById(R.id.toolbar).findViewById(R.id.lightSwitch));
        AppRig.idle(400);
        // 0 means off, after the toolbar switch's touch.
        assertEquals(0, StandInLights.state(light).power);

        ViewGroup chips = project.findViewById(R.id.rvKeyFrame);
        assertEquals("[Preset 1, Preset 2]", texts(chips).toString());
        // Both chips are drawn on the screen, not 0 px tall.
        AppRig.draw(project, 100);
        for (int i = 0; i < 2; i++) {
            assertTrue("chip shown", chips.getChildAt(i).getHeight() > 0 && LightControlJobsTest.inWindow(chips.getChildAt(i)));
        }
        AppRig.tap(chips.getChildAt(0).findViewById(R.id.keySelected));
        AppRig.idle(1000);
        assertEquals(1, StandInLights.state(light).preset);
        // The light returns to the preset's look, and the reopened project screen shows it so.
        assertEquals(1, StandInLights.state(light).power);
        // 720 tenths is the 72.0 % the presets were saved at, even though the light was last set
        // to 88 % and then off.
        assertEquals(720, StandInLights.state(light).intensityTenths);
        AppRig.click(project, R.id.backButton);
        Activity reopened = AppRig.connected(AppRig.open(home, "Stage"));
        View row = ((ViewGroup) reopened.findViewById(R.id.rvLight)).getChildAt(0);
        assertTrue("shown on at 72 %", AppRig.waitFor(() -> ((CompoundButton) row.findViewById(R.id.lightSwitch)).isChecked()
                && "72.0%".equals(((TextView) row.findViewById(R.id.progressInput)).getText().toString()), 20));

        // On the light's screen, off at 12 %, a recalled chip shows at once the light on, uncovered, at the preset's level.
        AppRig.tap(row.findViewById(R.id.upgradeButton));
        AttrActivity attr = AppRig.next(reopened, AttrActivity.class);
        AppRig.idle(800);
        brightness(attr, "12");
        AppRig.touch(attr.findViewById(R.id.swLightness));
        assertTrue(attr.findViewById(R.id.onOffCoverView).isShown());
        // Child 1 is Preset 2, so the preset number asserted next is 2.
        AppRig.touch(((ViewGroup) attr.findViewById(R.id.rvKeyFrame)).getChildAt(1).findViewById(R.id.keySelected));
        AppRig.idle(1000);
        assertEquals(2, StandInLights.state(light).preset);
        assertTrue(((CompoundButton) attr.findViewById(R.id.swLightness)).isChecked());
        assertFalse(attr.findViewById(R.id.onOffCoverView).isShown());
        assertEquals("72.0%", ((TextView) attr.findViewById(R.id.etINT)).getText().toString());
    }

    /** Types the brightness into the screen's INT field (project or light screen), then "done". */
    private static void brightness(Activity project, String percent) {
        EditText field = project.findViewById(R.id.etINT);
        field.requestFocus();
        field.getText().replace(0, field.getText().length(), percent);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(400);
    }

    @Test
    public void e3_buildSequenceWithFadeAndHold() {
        KeyFrameActivity sequences = openSequences();
        assertTrue(texts(sequences.findViewById(R.id.rvSequence)).contains(sequences.getString(R.string.sequence) + " 1"));

        AppRig.click(sequences, R.id.iBAdd);
        clickInWindows(R.id.layoutCheckAll);
        clickInWindows(R.id.clickAdd);
        assertTrue(texts(sequences.findViewById(R.id.rvKeylist)).containsAll(Arrays.asList("Preset 1", "Preset 2")));
        // each preset's swatch in its own colour
        ViewGroup keys = sequences.findViewById(R.id.rvKeylist);
        // getColor() is null for a GradientDrawable without a solid colour, which would throw
        // here.
        assertNotEquals(((GradientDrawable) keys.getChildAt(0).findViewById(R.id.checkedView).getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) keys.getChildAt(1).findViewById(R.id.checkedView).getBackground()).getColor().getDefaultColor());
        // 10.0 s is 2 presets × (4 s fade + 1 s hold).
        assertEquals("00:00:10.0", ((TextView) sequences.findViewById(R.id.totalTime)).getText().toString());
        // a key's Time opens its panel, the key's name and fade time on screen
        AppRig.touch(((ViewGroup) sequences.findViewById(R.id.rvKeylist)).getChildAt(0).findViewById(R.id.ibTimeData));
        AppRig.draw(sequences, 100);
        EditText name = sequences.findViewById(R.id.etKeyName), fadeTime = sequences.findViewById(R.id.etFadeTime);
        assertEquals("Preset 1 4.0", name.getText() + " " + fadeTime.getText());
        assertTrue("panel in view", LightControlJobsTest.inWindow(name) && LightControlJobsTest.inWindow(fadeTime));

        AppRig.click(sequences, R.id.btnTime);
        Dialog time = AppRig.dialog();
        AppRig.tap(time.findViewById(R.id.swEnable));
        EditText fade = time.findViewById(R.id.etFadeTime);
        fade.requestFocus();
        fade.setText("2");
        fade.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(300);
        // 6.0 s is 2 × (2 s fade + 1 s hold), so the fade set in this dialog applies to both keys.
        assertEquals("00:00:06.0", ((TextView) sequences.findViewById(R.id.totalTime)).getText().toString());

        // A second sequence, then a tap on the first one's row shows its presets again.
        AppRig.click(sequences, R.id.btnAdd);
        // The new sequence is the one shown, and it holds no keys yet.
        assertFalse(texts(sequences.findViewById(R.id.rvKeylist)).contains("Preset 1"));
        AppRig.touch(((ViewGroup) sequences.findViewById(R.id.rvSequence)).getChildAt(0).findViewById(R.id.layoutItem));
        assertTrue(texts(sequences.findViewById(R.id.rvKeylist)).containsAll(Arrays.asList("Preset 1", "Preset 2")));
    }

    @Test
    public void e4_playAndStopSequence() {
        KeyFrameActivity sequences = openSequences();
        AppRig.click(sequences, R.id.iBAdd);
        // Both presets, each ticked by a tap on its row.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window view is the front-most one, the picker that iBAdd just opened.
        ViewGroup picks = windows.get(windows.size() - 1).findViewById(R.id.recyclerView);
        AppRig.touch(picks.getChildAt(0).findViewById(R.id.layoutItem));
        AppRig.touch(picks.getChildAt(1).findViewById(R.id.layoutItem));
        clickInWindows(R.id.clickAdd);
        // Cleared so that the 1 and 2 seen during play come from the sequence itself.
        StandInLights.state(light).preset = -1;

        AppRig.click(sequences, R.id.btnPlay);
        AppRig.idle(1000);
        assertEquals(1, StandInLights.state(light).preset);
        // Preset 2 is due 5 s after preset 1 (4 s fade + 1 s hold), hence 1000 + 5000 ms of idle
        // before it is checked.
        AppRig.idle(5000);
        assertEquals(2, StandInLights.state(light).preset);
        // Add stays hidden while the sequence plays. The second Play press stops it and brings Add
        // back.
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
        AppRig.tap(addPresets(2).findViewById(R.id.btnController));
        AppRig.idle(300);
        return AppRig.next(project, KeyFrameActivity.class);
    }

    /**
     * Adds presets with the names the preset dialog offers; returns the dialog.
     */
    private static Dialog addPresets(int count) {
        Dialog presets = AppRig.dialog();
        for (int i = 0; i < count; i++) {
            AppRig.tap(presets.findViewById(R.id.btnAdd));
            AppRig.idle(300);
            // Accepting the offered name makes the Nth preset "Preset N", which the assertions
            // rely on.
            confirm(null);
            AppRig.idle(1500);
        }
        return presets;
    }

    // ---- helpers ----

    /**
     * Signs in on the login screen.
     */
    static MyApplication signIn() throws Exception {
        home = AppRig.home();
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * A project made with the home screen's +, one new stand-in light added on its add-light screen.
     */
    static Group stageWithLight(MyApplication app, String name) throws Exception {
        grantBluetooth(app);
        project = AppRig.addLights(AppRig.project(home, name), 1);
        // The latest entry in AppRig.lights is the light just added, and StandInLights.state reads
        // the light by it.
        light = AppRig.lights.get(AppRig.lights.size() - 1);
        return app.getMeshManager().getGroup();
    }

    /**
     * Taps a list row with a finger: touches the first view in it that takes clicks.
     */
    static boolean tap(View view) {
        // Depth first: a shown parent with a listener is touched before any child. Returns false
        // when nothing under the view takes clicks.
        if (view.hasOnClickListeners() && view.isShown()) {
            AppRig.touch(view);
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
     * The project screen the light was added from.
     */
    static ProjectInfoActivity openProject() {
        return (ProjectInfoActivity) project;
    }

    /**
     * Confirms the input or confirm dialog in front, typing the text first if one is given.
     */
    static void confirm(String text) {
        Dialog dialog = AppRig.dialog();
        assertNotNull("a dialog to confirm", dialog);
        // With null, the field keeps the text the dialog offers, which is how presets get names
        // like "Preset 1".
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        }
        AppRig.tap(dialog.findViewById(R.id.click_confirm));
        AppRig.idle(300);
    }

    /**
     * Clicks the view with that id in the front-most window holding one (dialogs and popups included).
     */
    static void clickInWindows(int id) {
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are walked from the last, which is in front. A match in a window behind is used
        // only when none in front shows one.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                AppRig.tap(view);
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
                AppRig.tap(view);
                AppRig.idle(300);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    private static View find(View view, String text) {
        // Skips INVISIBLE and GONE subtrees. contentEquals compares characters only, so styled
        // text still matches.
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
        // A null or hidden view gives an empty list. Texts come depth first, parent before
        // children.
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
        // The finally stops the rig even when an assertion fails midway.
        try {
            Activity pad = project;
            StandInLights.State padLight = StandInLights.state(light);
            // A CCT set on the pad first: the light's last detail, which the presets take, is of a light that is on.
            LightControlJobsTest.padTab(pad, 1);
            EditText cct = pad.findViewById(R.id.etCCT);
            cct.requestFocus();
            cct.getText().replace(0, cct.getText().length(), "4300");
            cct.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppRig.idle(400);
            // Two presets, at 55 % and at 30 % (the field takes one value per 300 ms of real time).
            EditText level = pad.findViewById(R.id.etINT);
            for (String percent : new String[]{"55", "30"}) {
                // A real sleep, not idle time, because the 300 ms window runs on the real clock.
                // 400 ms leaves a margin, and on the first pass it also clears the CCT entry just
                // made.
                Thread.sleep(400);
                level.requestFocus();
                level.getText().replace(0, level.getText().length(), percent);
                level.onEditorAction(EditorInfo.IME_ACTION_DONE);
                AppRig.idle(400);
                AppRig.click(pad, R.id.btnPreset);
                AppRig.click(addPresets(1), R.id.btnDone);
            }

            AppRig.click(pad, R.id.itemAddSequence);
            AppRig.click(pad, R.id.iBAdd);
            clickInWindows(R.id.layoutCheckAll);
            clickInWindows(R.id.clickAdd);
            // The pad layout names this field total_time. 10.0 s is again 2 × (4 + 1) s.
            assertEquals("00:00:10.0", ((TextView) pad.findViewById(R.id.total_time)).getText().toString());

            // Cleared so that the presets seen during play come from the sequence, not from saving
            // them.
            padLight.preset = -1;
            AppRig.click(pad, R.id.btnPlay);
            AppRig.idle(1000);
            // Same timing as on the phone: preset 2 comes five seconds after preset 1.
            assertEquals(1, padLight.preset);
            AppRig.idle(5000);
            assertEquals(2, padLight.preset);

            // Off at 12 %, a recalled preset shows at once what it holds: on, uncovered, its level; the next one its own level.
            level.requestFocus();
            level.getText().replace(0, level.getText().length(), "12");
            level.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppRig.idle(400);
            AppRig.touch(pad.findViewById(R.id.swLightness));
            // The switch's touch turns the light off, so the recall below has to turn it on again.
            assertFalse(((CompoundButton) pad.findViewById(R.id.swLightness)).isChecked());
            // tap() finds the row's clickable part: the first shown view under it with a listener.
            PresetJobsTest.tap(((ViewGroup) pad.findViewById(R.id.rvKeylist)).getChildAt(0));
            AppRig.idle(1000);
            assertTrue(((CompoundButton) pad.findViewById(R.id.swLightness)).isChecked());
            assertFalse(pad.findViewById(R.id.onOffCoverView).isShown());
            assertEquals("55.0%", level.getText().toString());
            PresetJobsTest.tap(((ViewGroup) pad.findViewById(R.id.rvKeylist)).getChildAt(1));
            AppRig.idle(1000);
            assertEquals("30.0%", level.getText().toString());
            // The screen opened again shows the light on, its pages uncovered.
            AppRig.back(home);
            pad = AppRig.connected(AppRig.open(home, "Stage"));
            assertTrue("on after the recall", ((CompoundButton) pad.findViewById(R.id.swLightness)).isChecked());
            assertFalse(pad.findViewById(R.id.onOffCoverView).isShown());

            // The sequence's hold, its seconds dragged by a finger two rows on from 01, shows 03 and
            // is saved as 3.0 s: its two presets take (4 + 3) s each.
            AppRig.click(pad, R.id.btnTime);
            Dialog time = AppRig.dialog();
            AppRig.tap(time.findViewById(R.id.swEnable));
            RecyclerView seconds = ((ViewGroup) ((ViewGroup) time.findViewById(R.id.timePickerView)).getChildAt(2)).findViewById(R.id.recyclerView);
            int[] at = new int[2];
            seconds.getLocationInWindow(at);
            // The finger starts one pixel above the list's bottom edge, so the down lands inside
            // it and two row heights of travel stay within it.
            float x = at[0] + seconds.getWidth() / 2f, y = at[1] + seconds.getHeight() - 1, rows = 2 * seconds.getChildAt(0).getHeight();
            long t = SystemClock.uptimeMillis();
            View window = seconds.getRootView();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves 50 ms apart carry the finger up two rows by t + 500. The lift at t +
                // 1000 comes after 500 ms held still, so the picker settles by position and not by
                // a fling.
                window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - rows * i / 10, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - rows, 0));
            AppRig.draw(pad, 1500);
            String shown = null;
            for (int i = 0; i < seconds.getChildCount(); i++) {
                View row = seconds.getChildAt(i);
                // The row spanning the list's vertical middle is the one the picker shows chosen.
                // A row whose bottom sits exactly on the middle does not count.
                shown = row.getTop() <= seconds.getHeight() / 2 && row.getBottom() > seconds.getHeight() / 2 ? ((TextView) row.findViewById(R.id.tvTime)).getText().toString() : shown;
            }
            assertEquals("03", shown);
            // 14.0 s is 2 presets × (4 s fade + 3 s hold). Before the drag the hold was 1 s.
            assertEquals("00:00:14.0", ((TextView) pad.findViewById(R.id.total_time)).getText().toString());
        } finally {
            AppRig.stop();
        }
    }
}
