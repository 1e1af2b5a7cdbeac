package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.addDevice.DeviceCatalog;
import app.cct.CctFragment;
import app.cct.CctPadFragment;
import app.cct.EffectFragment;
import app.cct.HsiAttrController;
import app.cct.RgbwKeyFramePanel;
import app.light.attr.CctPage;
import app.light.attr.CctPanel;
import app.light.attr.EffectPage;
import app.light.attr.GelController;
import app.light.attr.HsiController;
import app.light.attr.RgbwPanel;
import app.light.attr.XylPage;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.ui.activity.mobile.AttrActivity;
import cn.fenvovan.light.utils.XYLUtils;
import cn.fenvovan.light.widget.ColorBar;
import cn.fenvovan.light.widget.colorpicker.HSIView;
import standin.StandInLights;

/**
 * Area D, light control: a stand-in light is scanned and provisioned into the project by the app's
 * own provisioner, then the user drives the project screen and the light-attribute screen; each
 * test checks what reaches the stand-in light.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlJobsTest {
    private MyApplication app;
    private Activity home, shown;

    @Before
    public void setUp() throws Exception {
        // The app's crash handler ends the process; here a background failure is shown instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failure.printStackTrace());
        // Signed in on the login screen, the project "Studio" made on the home screen and its light added.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        home = AppRig.home();
        assertTrue("products", AppRig.waitFor(() -> DeviceCatalog.getDeviceByModel("FV60C").getSceneModes() != null, 20));
        PresetJobsTest.grantBluetooth(app);
        shown = AppRig.addLights(AppRig.project(home, "Studio"), 1);
    }

    @After
    public void tearDown() throws Exception {
        AppRig.stop();
    }

    @Test
    public void d1_projectPowerAndMasterBrightness() throws Exception {
        Activity project = project();
        View power = project.findViewById(R.id.toolbar).findViewById(R.id.lightSwitch);

        AppRig.touch(power);
        AppRig.idle(400);
        assertEquals(0, light().power);

        submit(project.findViewById(R.id.etINT), "35");
        AppRig.idle(400);
        assertEquals(350, light().intensityTenths);
        assertEquals(true, ((android.widget.Switch) power).isChecked());

        // The field shows one decimal: "47.0%" less one backspace keeps 47 %, and "62.5" is set.
        keys(project, project.findViewById(R.id.etINT), 9, "47");
        decimals(project, project.findViewById(R.id.etINT));
    }

    @Test
    public void d2_oneLightPowerAndBrightness() throws Exception {
        Activity project = project();
        View row = row(project);

        AppRig.touch(row.findViewById(R.id.lightSwitch));
        AppRig.idle(400);
        assertEquals(0, light().power);

        submit(row.findViewById(R.id.progressInput), "62");
        AppRig.idle(400);
        assertEquals(620, light().intensityTenths);

        // Letters typed on the keyboard into the level field don't get in; digits still do.
        keys(project, row.findViewById(R.id.progressInput), 0, "abc");
        AppRig.idle(400);
        assertFalse(project.isFinishing());
        assertEquals(620, light().intensityTenths);
        keys(project, row.findViewById(R.id.progressInput), 9, "47");
        AppRig.idle(400);
        assertEquals(470, light().intensityTenths);

        decimals(project, row.findViewById(R.id.progressInput));
    }

    /** At 47 %: "47.0%" less one backspace keeps 47 %, and "62.5" typed after clearing is set. */
    private void decimals(Activity screen, View field) throws InterruptedException {
        assertEquals("47.0%", ((TextView) field).getText().toString());
        keys(screen, field, 1, "");
        AppRig.idle(400);
        assertFalse(screen.isFinishing());
        assertEquals(470, light().intensityTenths);
        keys(screen, field, 9, "62.5");
        AppRig.idle(400);
        assertEquals(625, light().intensityTenths);
    }

    /** A pause, a finger on the field, the keyboard's end key, delete (that many times at most), the text's keys, then "done". */
    private static void keys(Activity screen, View field, int deletes, String text) throws InterruptedException {
        Thread.sleep(400);
        EditText edit = (EditText) field;
        AppRig.touch(edit);
        assertTrue(edit.hasFocus());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MOVE_END));
        for (; deletes > 0 && edit.length() > 0; deletes--) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            screen.dispatchKeyEvent(key);
        }
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Group control of two lights: the CCT control stops at the lights' 2700-6500 K range. */
    @Test
    public void d3_cctAndGreenMagenta() {
        AttrActivity attr = openGroup();
        CctPanel cct = page(attr, CctPanel.class, 1);

        submit(cct.findViewById(R.id.etCCT), "9100");
        AppRig.idle(400);
        submit(cct.findViewById(R.id.etGM), "-0.3");
        AppRig.idle(400);

        for (StandInLights.State light : new StandInLights.State[]{light(), secondLight()}) {
            assertEquals(6500, light.cct);
            assertEquals(70, light.gm);
            assertEquals(1, light.mode);
        }

        // A light source's row sets its CCT: horizon daylight, 5000 K.
        AppRig.touch(((ViewGroup) cct.findViewById(R.id.rvLight)).getChildAt(1).findViewById(R.id.layoutItem));
        assertTrue(AppRig.waitFor(() -> light().cct == 5000 && secondLight().cct == 5000, 10));
    }

    /** The same on a phone set to Arabic, whose numbers are written in Arabic-Indic digits. */
    @Test
    @Config(qualifiers = "ar")
    public void d3_cctAndGreenMagentaInArabic() {
        d3_cctAndGreenMagenta();
    }

    @Test
    public void d4_dimmingCurveAndSceneModes() {
        AttrActivity attr = openAttr();
        CctPage page = page(attr, CctPage.class, 0);

        PresetJobsTest.tap(item(page.findViewById(R.id.rvLight), "Exponential"));
        AppRig.idle(400);
        assertEquals(1, light().curve);

        AppRig.tap(page.findViewById(R.id.scene1));
        AppRig.idle(400);
        assertEquals(1, light().sceneMode);
    }

    @Test
    public void d5_hsiColour() {
        AttrActivity attr = openAttr();
        HsiController hsi = page(attr, HsiController.class, 2);

        AppRig.tap(hsi.findViewById(R.id.switchMode));
        AppRig.idle(300);
        submit(hsi.findViewById(R.id.etHUE), "240");
        AppRig.idle(400);
        submit(hsi.findViewById(R.id.etSAT), "80");
        AppRig.idle(400);

        assertEquals(2, light().mode);
        assertEquals(240, light().hue);
        assertEquals(80, light().saturation);

        // Back on the wheel, it shows the typed hue and saturation.
        AppRig.tap(hsi.findViewById(R.id.switchMode));
        AppRig.idle(300);
        assertEquals(Color.HSVToColor(new float[]{240, 0.8f, 1}), ((HSIView) hsi.findViewById(R.id.colorPickerView)).getColor());
    }

    @Test
    public void d6_gelFilter() {
        AttrActivity attr = openAttr();
        GelController gel = page(attr, GelController.class, 6);

        RecyclerView swatches = gel.findViewById(R.id.recyclerView);
        assertNotNull("no gel swatches", swatches.getChildAt(0));
        PresetJobsTest.tap(swatches.getChildAt(0));
        AppRig.idle(400);

        assertEquals(6, light().mode);
        assertEquals(true, light().gelCard > 0);
    }

    @Test
    public void d7_cieXy() {
        AttrActivity attr = openAttr();
        XylPage xy = page(attr, XylPage.class, 3);

        submit(xy.findViewById(R.id.etX), "0.4476");
        AppRig.idle(400);
        submit(xy.findViewById(R.id.etY), "0.4074");
        AppRig.idle(600);

        assertEquals(3, light().mode);
        assertEquals(4476, light().x);
        assertEquals(4074, light().y);

        // A CCT typed with too many digits is held to the top of the range, with the warning.
        submit(xy.findViewById(R.id.etCCT), "99999999999");
        AppRig.idle(600);
        assertFalse(attr.isFinishing());
        assertEquals("20000K", ((TextView) xy.findViewById(R.id.etCCT)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Math.round(XYLUtils.cctToXy(20000, 0.0).x * 10000), light().x);

        // In the light's own gamut (AG, C4), a point inside Rec. 2020 but outside C4 is held to C4's edge.
        AppRig.touch(xy.findViewById(R.id.rbAG));
        submit(xy.findViewById(R.id.etX), "0.30");
        AppRig.idle(400);
        submit(xy.findViewById(R.id.etY), "0.65");
        AppRig.idle(600);
        assertEquals(2527, light().x);
        assertEquals(6500, light().y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void d8_rgbwMix() {
        AttrActivity attr = openAttr();
        RgbwPanel rgbw = page(attr, RgbwPanel.class, 4);

        AppRig.tap(rgbw.findViewById(R.id.switchMode));
        AppRig.idle(300);
        // The values read R, G, B, W top-down, each with its word beside it; each typed by finger.
        int[] fields = {R.id.etRed, R.id.etGreen, R.id.etBlue, R.id.etWhite}, words = {R.string.red_t, R.string.green_t, R.string.blue_t, R.string.white_t};
        String[] typed = {"255", "128", "0", "40"};
        for (int i = 0, above = -1; i < fields.length; i++) {
            View field = rgbw.findViewById(fields[i]);
            int top = worded(rgbw, field, attr.getString(words[i]));
            assertTrue(attr.getString(words[i]) + " below the one before", top > above);
            above = top;
            AppRig.touch(field);
            submit(field, typed[i]);
            AppRig.idle(400);
        }

        assertEquals(4, light().mode);
        assertEquals(100, light().red);
        assertEquals(50, light().green);
        assertEquals(0, light().blue);
        assertEquals(40, light().white);
    }

    /** D8 on the pad, calibrated: after a GM and then a red edit, the GM centre's tap brings the light's GM back to zero. */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d8_pad_rgbwGmBackToZero() {
        RgbwKeyFramePanel rgbw = padPage(4, RgbwKeyFramePanel.class);

        AppRig.tap(rgbw.findViewById(R.id.switchMode));
        AppRig.idle(300);
        AppRig.tap(rgbw.findViewById(R.id.swCalibratedMode));
        AppRig.idle(300);
        submit(rgbw.findViewById(R.id.etGm), "0.2");
        AppRig.idle(400);
        assertEquals(120, light().gm);
        submit(rgbw.findViewById(R.id.etRed), "128");
        AppRig.idle(400);
        assertEquals(50, light().red);

        AppRig.tap(rgbw.findViewById(R.id.llGMCenter));
        AppRig.idle(400);
        assertEquals(100, light().gm);
    }

    /** The word beside the field on its left, whole, both inside the window; returns the field's top on the page, unscrolled. */
    private static int worded(View page, View field, String word) {
        ArrayList<View> found = new ArrayList<>();
        ((View) field.getParent()).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the word \"" + word + "\" beside the field", 1, found.size());
        TextView words = (TextView) found.get(0);
        int[] w = new int[2], f = new int[2];
        words.getLocationInWindow(w);
        field.getLocationInWindow(f);
        float needed = words.getPaint().measureText(word) + words.getTotalPaddingLeft() + words.getTotalPaddingRight();
        assertTrue(word + " shown whole: " + words.getWidth() + " px for " + needed, words.isShown() && words.getWidth() >= needed);
        assertTrue(word + " left of its field, in the window", w[0] >= 0 && w[0] + words.getWidth() <= f[0]
                && f[0] + field.getWidth() <= field.getRootView().getWidth() && Math.abs(w[1] + words.getHeight() / 2 - f[1] - field.getHeight() / 2) < field.getHeight() / 2);
        int top = 0;
        for (View v = field; v != page; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    @Test
    public void d9_builtInEffect() throws Exception {
        AttrActivity attr = openGroup();
        EffectPage effects = page(attr, EffectPage.class, 5);

        PresetJobsTest.tap(item(effects.findViewById(R.id.rvEffect), attr.getString(R.string.fireworks)));
        AppRig.idle(400);

        assertEquals(5, light().mode);
        assertEquals(0x01, light().effect);

        effectParameters(attr, effects.findViewById(R.id.rvEffect), attr.findViewById(R.id.layoutEffect), () -> {
            AppRig.click(attr, R.id.btnSelectAll);
            AppRig.touch(((ViewGroup) attr.findViewById(R.id.rvLight)).getChildAt(1).findViewById(R.id.layoutItem));
        });
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d3_pad_cctAndGreenMagenta() {
        CctPadFragment cct = padPage(1, CctPadFragment.class);

        submit(cct.findViewById(R.id.etCCT), "4300");
        AppRig.idle(400);
        submit(cct.findViewById(R.id.etGM), "0.2");
        AppRig.idle(400);

        assertEquals(4300, light().cct);
        assertEquals(120, light().gm);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d4_pad_dimmingCurveAndSceneModes() {
        CctFragment page = padPage(0, CctFragment.class);

        PresetJobsTest.tap(item(page.findViewById(R.id.rvLight), "S-curve"));
        AppRig.idle(400);
        assertEquals(3, light().curve);

        AppRig.tap(page.findViewById(R.id.scene2));
        AppRig.idle(400);
        assertEquals(2, light().sceneMode);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d5_pad_hsiColour() {
        HsiAttrController hsi = padPage(2, HsiAttrController.class);

        AppRig.tap(hsi.findViewById(R.id.switchMode));
        AppRig.idle(300);
        submit(hsi.findViewById(R.id.etHUE), "120");
        AppRig.idle(400);

        assertEquals(2, light().mode);
        assertEquals(120, light().hue);

        // Camera, its permission held, on a pad without a camera: the app says so and the page goes on.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        AppRig.touch(hsi.findViewById(R.id.toPicker));
        AppRig.idle(300);
        assertEquals(hsi.getContext().getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
        submit(hsi.findViewById(R.id.etHUE), "200");
        AppRig.idle(400);
        assertEquals(200, light().hue);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void d9_pad_builtInEffect() throws Exception {
        Activity pad = shown = AppRig.addLights(shown, 1);
        AppRig.click(pad, R.id.btnSelectAll);
        EffectFragment effects = padPage(5, EffectFragment.class);

        PresetJobsTest.tap(item(effects.findViewById(R.id.rvEffect), effects.getContext().getString(R.string.fireworks)));
        AppRig.idle(400);

        assertEquals(5, light().mode);
        assertEquals(0x01, light().effect);

        effectParameters(pad, effects.findViewById(R.id.rvEffect), pad.findViewById(R.id.layoutEff), () -> {
            AppRig.click(pad, R.id.btnSelectAll);
            AppRig.touch(DeviceJobsTest.padLights(pad).getChildAt(1).findViewById(R.id.layoutItem));
        });
    }

    /**
     * D9's effect panel, both lights controlled: Explosion, Paparazzi, Pulsing and Faulty bulb
     * show no Speed row; Club lights, down the list, with its typed speed reaches both, and so
     * does Strobe's speed, typed, held to its range and dragged; one light chosen, Lightning's
     * frequency and CCT reach it alone; the panel's back closes it, Lightning chosen again shows
     * the values the light keeps, and the panel's Cancel closes it.
     */
    private static void effectParameters(Activity screen, RecyclerView effects, View panel, Runnable chooseSecondLight) throws InterruptedException {
        StandInLights.State first = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 2));
        StandInLights.State second = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
        for (int effect : new int[]{R.string.explosion, R.string.paparazzi, R.string.pulsing, R.string.faulty_bulb}) {
            PresetJobsTest.tap(item(effects, screen.getString(effect)));
            AppRig.idle(400);
            assertEquals(screen.getString(effect), false, panel.findViewById(R.id.effLySpeed).isShown());
        }
        drag(screen, effects, -250);
        PresetJobsTest.tap(item(effects, screen.getString(R.string.clubs_lights)));
        AppRig.idle(400);
        // the panel opens where the user sees it: its title bar, then its rows down to Speed
        AppRig.draw(screen, 100);
        assertTrue("panel in view", inWindow(panel.findViewById(R.id.cancelButton)) && inWindow(panel.findViewById(R.id.effLySpeed)));
        submit(panel.findViewById(R.id.effEtSpeed), "30");
        AppRig.idle(400);
        assertEquals(0x05, first.effect);
        assertEquals(0x05, second.effect);
        assertEquals(30, first.effectParams[0]);
        assertEquals(30, second.effectParams[0]);
        drag(screen, effects, 250);
        PresetJobsTest.tap(item(effects, screen.getString(R.string.strobe)));
        AppRig.idle(400);
        assertEquals(true, panel.findViewById(R.id.effLySpeed).isShown());
        assertEquals(false, panel.findViewById(R.id.effLyFrequency).isShown());

        submit(panel.findViewById(R.id.effEtSpeed), "5");
        AppRig.idle(400);
        Thread.sleep(400);
        assertEquals(0x0C, first.effect);
        assertEquals(5, first.effectParams[0]);
        assertEquals(5, second.effectParams[0]);
        submit(panel.findViewById(R.id.effEtSpeed), "99");
        AppRig.idle(400);
        assertEquals(65, first.effectParams[0]);
        assertEquals(65, second.effectParams[0]);
        View speed = panel.findViewById(R.id.effBarSpeed);
        AppRig.touch(speed);
        AppRig.swipe(speed, -speed.getWidth() / 4f);
        float dragged = Float.parseFloat(((EditText) panel.findViewById(R.id.effEtSpeed)).getText().toString());
        assertTrue("dragged to " + dragged, dragged > 0 && dragged < 30);
        assertEquals(Math.round(dragged), first.effectParams[0]);
        assertEquals(Math.round(dragged), second.effectParams[0]);

        chooseSecondLight.run();
        PresetJobsTest.tap(item(effects, screen.getString(R.string.lightning)));
        AppRig.idle(400);
        assertEquals(true, panel.findViewById(R.id.effLyCCT).isShown());
        submit(panel.findViewById(R.id.effEtFrequency), "20");
        AppRig.idle(400);
        submit(panel.findViewById(R.id.effEtCCT), "3200");
        AppRig.idle(400);
        assertEquals(0x02, second.effect);
        assertEquals(20, second.effectParams[1]);
        assertEquals(3200, (second.effectParams[2] & 0xFF) | (second.effectParams[3] & 0xFF) << 8);
        assertEquals(0x0C, first.effect);

        AppRig.touch(panel.findViewById(R.id.back));
        assertEquals(false, panel.isShown());
        PresetJobsTest.tap(item(effects, screen.getString(R.string.lightning)));
        AppRig.idle(400);
        assertEquals("20", ((EditText) panel.findViewById(R.id.effEtFrequency)).getText().toString());
        assertEquals("3200K", ((EditText) panel.findViewById(R.id.effEtCCT)).getText().toString());
        AppRig.touch(panel.findViewById(R.id.cancelButton));
        assertEquals(false, panel.isShown());
    }

    /** Whether the view is shown wholly inside its window. */
    static boolean inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    /**
     * A finger's drag on the list, the screen scrolled to show its top edge as for a tap, from
     * near that edge by that many pixels up (negative) or down, held still before it lifts so the
     * list doesn't fling on.
     */
    private static void drag(Activity screen, View list, float dy) {
        View window = screen.getWindow().getDecorView();
        list.requestRectangleOnScreen(new Rect(0, 0, list.getWidth(), 40), true);
        AppRig.draw(screen, 100);
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        AppRig.drag(window, shown.centerX(), shown.top + 20, dy);
    }

    /**
     * D10 on the pad, both lights chosen: a loud tone through the microphone lights them from the
     * music page, silence darkens them, and left for another page the tone moves them no more. The
     * page's preset, recalled from the pad's preset list, lights them again, and so does it picked
     * on the phone's project screen.
     */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void d10_soundReactiveLight() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity pad = AppRig.addLights(shown, 1);
        StandInLights.State first = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 2)), second = light();
        AppRig.click(pad, R.id.btnSelectAll);
        hear(true);
        padTab(pad, 7);
        assertTrue("the tone lights both", AppRig.waitFor(() -> first.mode == 4 && second.mode == 4 && lit(first) && lit(second), 10));
        hear(false);
        assertTrue("silence darkens both", AppRig.waitFor(() -> !lit(first) && !lit(second), 10));

        // Saved on the music page with its light source "White halogen lamp", the preset keeps the lights on.
        View halogen = item(pad.findViewById(R.id.rvMode), pad.getString(R.string.white_halogen_lamp));
        PresetJobsTest.tap(halogen);
        assertTrue(halogen.findViewById(R.id.checkedView).isShown());
        AppRig.click(pad, R.id.btnPreset);
        Dialog presets = AppRig.dialog();
        AppRig.click(presets, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.idle(1200);
        AppRig.click(presets, R.id.btnDone);

        // Put into a new sequence, the preset is counted on its card, as wide as its words (drawn
        // with real fonts); the chosen card's shade lies over it.
        AppRig.click(pad, R.id.itemAddSequence);
        AppRig.click(pad, R.id.iBAdd);
        PresetJobsTest.clickInWindows(R.id.layoutCheckAll);
        PresetJobsTest.clickInWindows(R.id.clickAdd);
        AppRig.draw(pad, 100);
        View card = ((ViewGroup) pad.findViewById(R.id.rvSequence)).getChildAt(0);
        assertEquals(pad.getString(R.string.preset_unit, 1), ((TextView) card.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("5.0s", ((TextView) card.findViewById(R.id.tvDuration)).getText().toString());
        for (int id : new int[]{R.id.tvName, R.id.tvCount, R.id.tvDuration}) {
            TextView words = card.findViewById(id);
            float needed = words.getPaint().measureText(words.getText().toString()) + words.getTotalPaddingLeft() + words.getTotalPaddingRight();
            assertTrue("the card holds \"" + words.getText() + "\": " + words.getWidth() + " px for " + needed, words.getWidth() >= needed);
        }
        assertTrue(card.findViewById(R.id.selectedCover).isShown());
        assertEquals(card.getWidth(), card.findViewById(R.id.selectedCover).getWidth());
        assertEquals(card.getHeight(), card.findViewById(R.id.selectedCover).getHeight());

        padTab(pad, 1);
        hear(true);
        AppRig.idle(1500);
        assertFalse("left, the music page moves nothing", lit(first) || lit(second));

        PresetJobsTest.tap(((RecyclerView) pad.findViewById(R.id.rvKeylist)).getChildAt(0));
        assertTrue("the recalled preset lights both", AppRig.waitFor(() -> first.mode == 4 && second.mode == 4 && lit(first) && lit(second), 10));
        // In the colour of its light source, not in a hue of the tone.
        int source = pad.getColor(R.color.whiteHalogenLamp);
        for (StandInLights.State light : new StandInLights.State[]{first, second}) {
            assertEquals("green of " + light.red + "/" + light.green + "/" + light.blue, light.red * Color.green(source) / (float) Color.red(source), light.green, 2f);
            assertEquals("blue of " + light.red + "/" + light.green + "/" + light.blue, light.red * Color.blue(source) / (float) Color.red(source), light.blue, 2f);
        }
        hear(false);
        assertTrue("silence darkens both", AppRig.waitFor(() -> !lit(first) && !lit(second), 10));

        // The scene "Romantic" carries no colour: live on the music page, then recalled from its preset, it lights both on the tone.
        padTab(pad, 7);
        PresetJobsTest.tap(item(pad.findViewById(R.id.rvMode), pad.getString(R.string.romantic)));
        hear(true);
        assertTrue("the scene lights both", AppRig.waitFor(() -> lit(first) && lit(second), 10));
        hear(false);
        assertTrue("silence darkens both", AppRig.waitFor(() -> !lit(first) && !lit(second), 10));
        AppRig.click(pad, R.id.btnPreset);
        presets = AppRig.dialog();
        AppRig.click(presets, R.id.btnAdd);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.idle(1200);
        AppRig.click(presets, R.id.btnDone);
        padTab(pad, 1);
        hear(true);
        PresetJobsTest.tap(((RecyclerView) pad.findViewById(R.id.rvKeylist)).getChildAt(1));
        assertTrue("the recalled scene lights both", AppRig.waitFor(() -> first.mode == 4 && second.mode == 4 && lit(first) && lit(second), 10));

        hear(true);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        Activity project = AppRig.connected(AppRig.open(AppRig.launch(), "Studio"));
        PresetJobsTest.tap(((RecyclerView) project.findViewById(R.id.presetBar).findViewById(R.id.rvKeyFrame)).getChildAt(0));
        assertTrue("the phone's pick lights both", AppRig.waitFor(() -> first.mode == 4 && second.mode == 4 && lit(first) && lit(second), 10));
    }

    private static boolean lit(StandInLights.State light) {
        return light.red != 0 || light.green != 0 || light.blue != 0;
    }

    /** What the microphone hears from now on, each read as long as the sound it gives: a loud 1 kHz tone, or silence. */
    private static void hear(boolean tone) {
        long[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, at[0]++) {
                    short v = (short) (tone ? 0.9 * Short.MAX_VALUE * Math.sin(2 * Math.PI * 1000 * at[0] / 44100.0) : 0);
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(size / 2 * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    // ---- helpers -------------------------------------------------------------------------------

    private StandInLights.State light() {
        return StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
    }

    /** The project screen, opened again from its tile (it reads what the test stored meanwhile). */
    private Activity project() {
        AppRig.click(shown, R.id.backButton);
        return shown = AppRig.connected(AppRig.open(home, "Studio"));
    }

    /** The project screen, a second light added through the add-light screen, then group control. */
    private AttrActivity openGroup() {
        Activity project = AppRig.addLights(project(), 1);
        // As a user waits for both rows to show their lights on before going on.
        RecyclerView rows = project.findViewById(R.id.rvLight);
        assertTrue("both lights shown on", AppRig.waitFor(() -> rows.getChildCount() == 2
                && ((Switch) rows.getChildAt(0).findViewById(R.id.lightSwitch)).isChecked()
                && ((Switch) rows.getChildAt(1).findViewById(R.id.lightSwitch)).isChecked(), 20));
        AppRig.click(project, R.id.layoutTotal);
        AttrActivity attr = AppRig.next(project, AttrActivity.class);
        AppRig.idle(800);
        return attr;
    }

    private static StandInLights.State secondLight() {
        return StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
    }

    /** The project screen, then the light row's attribute button, as the user opens it. */
    private AttrActivity openAttr() {
        Activity project = project();
        AppRig.tap(row(project).findViewById(R.id.upgradeButton));
        AttrActivity attr = AppRig.next(project, AttrActivity.class);
        AppRig.idle(800);
        return attr;
    }

    /** The pad's light screen that the project's tile opened, its mode tab tapped, and the page it shows. */
    private <T extends View> T padPage(int mode, Class<T> type) {
        padTab(shown, mode);
        ViewPager pager = shown.findViewById(R.id.viewPager);
        assertEquals(mode, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                assertEquals("page width", pager.getWidth(), ((ViewGroup) pager.getChildAt(i)).getChildAt(0).getWidth());
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the pad's screen");
    }

    /** Shows the tab at that index as the user's tap on it does, and returns its page. */
    private static <T extends View> T page(AttrActivity attr, Class<T> type, int tab) {
        ViewPager pager = attr.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        AppRig.idle(500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                assertEquals("page width", pager.getWidth(), ((ViewGroup) pager.getChildAt(i)).getChildAt(0).getWidth());
                return type.cast(pager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the attribute screen");
    }

    /** The list item that shows the text. */
    static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + text + " in\n" + Screens.describe(list));
    }

    private static View row(Activity project) {
        RecyclerView list = project.findViewById(R.id.rvLight);
        assertNotNull("no light row: " + list.getAdapter().getItemCount() + " items on\n"
                + Screens.describe(project.getWindow().getDecorView()), list.getChildAt(0));
        return list.getChildAt(0);
    }


    /** Types into a value field as on the keyboard, then "done". */
    private static void submit(View field, String text) {
        EditText edit = (EditText) field;
        edit.requestFocus();
        edit.getText().replace(0, edit.getText().length(), text);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d_pad_cctHsiAndEffectReachBothLightsFromTheirTabs() throws Exception {
        Activity pad = shown;
        assertEquals(5600, light().cct);
        AppRig.addLights(pad, 1);
        StandInLights.State first = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 2));
        StandInLights.State second = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
        assertEquals(5600, first.cct);
        assertEquals(5600, second.cct);

        AppRig.click(pad, R.id.btnSelectAll);
        padTab(pad, 1);
        submit(pad.findViewById(R.id.etCCT), "4300");
        AppRig.idle(400);
        submit(pad.findViewById(R.id.etGM), "0.2");
        AppRig.idle(400);
        assertEquals(4300, first.cct);
        assertEquals(4300, second.cct);
        assertEquals(120, second.gm);

        padTab(pad, 2);
        AppRig.click(pad, R.id.switchMode);
        submit(pad.findViewById(R.id.etHUE), "120");
        AppRig.idle(400);
        assertEquals(120, first.hue);
        assertEquals(120, second.hue);

        padTab(pad, 5);
        PresetJobsTest.tap(item(pad.findViewById(R.id.rvEffect), pad.getString(R.string.fireworks)));
        AppRig.idle(400);
        assertEquals(0x01, first.effect);
        assertEquals(0x01, second.effect);
        assertEquals(5, second.mode);
    }

    /** D1 and D2 on the pad: its power switch and brightness for all lights, then for the light whose row is tapped. */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void d1d2_pad_powerAndBrightnessOfAllAndOneLight() throws Exception {
        Activity pad = AppRig.addLights(shown, 1);
        StandInLights.State first = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 2)), second = light();
        View power = pad.findViewById(R.id.swLightness);
        assertFalse("\"Select lights\" with lights listed", pad.findViewById(R.id.tvSelectLights).isShown());
        assertFalse("no remote button", pad.findViewById(R.id.fab).isShown());

        AppRig.click(pad, R.id.btnSelectAll);
        AppRig.touch(power);
        assertEquals(0, first.power + second.power);
        // Off, the pages lie under a cover: a tap on a curve lands on the cover, not on the curve.
        AssertionError covered = assertThrows(AssertionError.class, () -> PresetJobsTest.tap(item(padPage(0, CctFragment.class).findViewById(R.id.rvLight), "S-curve")));
        assertTrue(covered.getMessage(), covered.getMessage().startsWith("covered by"));
        assertEquals(0, second.curve);
        // So do the bar, its field and the tabs: a touch on them lands on a cover, the lights keep their level and mode.
        int[] before = {first.intensityTenths, second.intensityTenths, first.mode, second.mode};
        for (View control : new View[]{pad.findViewById(R.id.barINT), pad.findViewById(R.id.etINT), ((ViewGroup) ((ViewGroup) pad.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(2)}) {
            AssertionError hidden = assertThrows(AssertionError.class, () -> AppRig.touch(control));
            assertTrue(hidden.getMessage(), hidden.getMessage().startsWith("covered by"));
        }
        assertArrayEquals(before, new int[]{first.intensityTenths, second.intensityTenths, first.mode, second.mode});
        AppRig.touch(power);
        assertEquals(2, first.power + second.power);
        submit(pad.findViewById(R.id.etINT), "35");
        AppRig.idle(400);
        assertEquals(350, first.intensityTenths);
        assertEquals(350, second.intensityTenths);

        AppRig.click(pad, R.id.btnSelectAll);
        AppRig.touch(DeviceJobsTest.padLights(pad).getChildAt(1).findViewById(R.id.layoutItem));
        // The field takes one value per 300 ms of real time.
        Thread.sleep(400);
        submit(pad.findViewById(R.id.etINT), "62");
        AppRig.idle(400);
        assertEquals(620, second.intensityTenths);
        assertEquals(350, first.intensityTenths);
        AppRig.touch(power);
        assertEquals(0, second.power);
        assertEquals(1, first.power);

        // Opened again, the field shows the chosen light's level, as the bar does.
        AppRig.back(home);
        pad = AppRig.connected(AppRig.open(home, "Studio"));
        assertEquals("62.0%", ((EditText) pad.findViewById(R.id.etINT)).getText().toString());
        assertEquals(0.62f, ((ColorBar) pad.findViewById(R.id.barINT)).getCurrPercent(), 0.001f);
        // The knob is drawn there too: above the track only the knob is drawn, centred on 62 % of the track.
        View bar = pad.findViewById(R.id.barINT);
        AppRig.draw(pad, 100);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int left = -1, right = -1, inset = Math.round(15 * pad.getResources().getDisplayMetrics().density);
        for (int x = 0; x < drawn.getWidth(); x++) {
            if (Color.alpha(drawn.getPixel(x, bar.getHeight() / 2 - inset * 2 / 3)) > 0) {
                left = left < 0 ? x : left;
                right = x;
            }
        }
        assertEquals(inset + 0.62f * (bar.getWidth() - 2 * inset), (left + right) / 2f, 3f);

        // Opened, the screen shows Power, the level field, the tabs and both light rows in the window
        // at once; a finger on the first row, then on Power, switches that light off without a scroll.
        RecyclerView lights = DeviceJobsTest.padLights(pad);
        power = pad.findViewById(R.id.swLightness);
        for (View part : new View[]{power, pad.findViewById(R.id.etINT), pad.findViewById(R.id.tabLayout), lights.getChildAt(0), lights.getChildAt(1)}) {
            assertTrue("in view on opening: " + part, inWindow(part));
        }
        AppRig.touch(lights.getChildAt(0).findViewById(R.id.layoutItem));
        AppRig.touch(power);
        assertEquals(0, first.power);
    }

    /**
     * A curve chosen on the pad: opened again, the screen sends CCT, not the curve; left on CCT
     * and opened again, it opens on CCT.
     */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void d4d3_pad_cctAfterACurveAndReopening() {
        PresetJobsTest.tap(item(padPage(0, CctFragment.class).findViewById(R.id.rvLight), "S-curve"));
        AppRig.idle(400);
        assertEquals(3, light().curve);

        AppRig.back(home);
        shown = AppRig.connected(AppRig.open(home, "Studio"));
        submit(padPage(1, CctPadFragment.class).findViewById(R.id.etCCT), "4400");
        AppRig.idle(400);
        assertEquals(4400, light().cct);

        AppRig.back(home);
        shown = AppRig.connected(AppRig.open(home, "Studio"));
        submit(padPage(1, CctPadFragment.class).findViewById(R.id.etCCT), "5100");
        AppRig.idle(400);
        assertEquals(5100, light().cct);
        assertEquals(3, light().curve);
    }

    /** A tap on the pad's mode tab at that index. */
    static void padTab(Activity pad, int index) {
        AppRig.tap(((ViewGroup) ((ViewGroup) pad.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(index));
        AppRig.idle(500);
    }
}
