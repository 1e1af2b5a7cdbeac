package cn.fenvovan.light.jobs;

import static cn.fenvovan.light.AppRig.click;
import static cn.fenvovan.light.AppRig.next;
import static cn.fenvovan.light.AppRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.ui.activity.DorraNexEditListActivity;
import cn.fenvovan.light.ui.activity.DorraNexEditorActivity;
import cn.fenvovan.light.ui.activity.DorraNexReviewActivity;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.ui.activity.mobile.TemplateDetailActivity;
import cn.fenvovan.light.ui.activity.mobile.TemplateStoreActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.activity.pad.TemplateDetailActivityPad;
import cn.fenvovan.light.ui.activity.pad.TemplateStoreActivityPad;
import standin.StandInLights;

/**
 * Area H of the jobs: the template store, a template copied into the account, applied to the
 * lights and saved, the creator's and auditor's lists, the editor and the review.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {
    private static final String TITLE = "Warm interview";
    private static final File PERMISSIONS = new File("target/standin/api/user/permissions.json");

    @After
    public void tearDown() {
        PERMISSIONS.delete();
        AppRig.stop();
    }

    @Test
    public void h1_browseTemplateStore() throws Exception {
        TemplateStoreActivity store = openStore();

        assertTrue(Screens.describe(store.getWindow().getDecorView()), waitFor(() -> shows(store, TITLE), 10));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void h2_getTemplateIntoMyAccount() throws Exception {
        TemplateUseActivity use = openCopy();

        assertTrue(Screens.describe(use.getWindow().getDecorView()), shows(use, "Key light"));
        Map<String, Object> copy = AppRig.api().templates().get(2);
        assertEquals("personal", copy.get("status"));
        assertEquals(7.0, copy.get("linkTemplateId"));
    }

    /**
     * The template's two lights are each linked to a stand-in light of the project through the rows
     * the open panel shows (a light taken by the first is covered in the second's panel and can't be
     * taken again), then one-click lighting sends each its settings (CCT 3200 K at 40 %, 5000 K at
     * 60 %).
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void h3_applyTemplateToMyLights() throws Exception {
        catalogue("FV60C");
        Activity home = AppRig.home();
        Activity project = AppRig.addLights(AppRig.project(home, "Studio"), 2);
        click(project, R.id.backButton);
        TemplateUseActivity use = openCopy(store(home));

        RecyclerView plan = use.findViewById(R.id.rvDetail);
        // The plan's rows offer no editor's Cancel or Confirm.
        assertFalse(Screens.describe(plan), shows(use, "Cancel") || shows(use, "Confirm"));
        AppRig.touch(plan.getChildAt(1).findViewById(R.id.layoutItem));
        AppRig.idle(300);
        RecyclerView nodes = use.findViewById(R.id.rvBluetooth);
        assertEquals(2, nodes.getAdapter().getItemCount());
        // The panel shows both rows whole.
        AppRig.draw(use, 100);
        int[] at = new int[2];
        nodes.getLocationInWindow(at);
        int listBottom = at[1] + nodes.getHeight();
        nodes.getChildAt(1).getLocationInWindow(at);
        assertTrue("second row shown", at[1] + nodes.getChildAt(1).getHeight() <= listBottom);
        StandInLights.State key = light(nodes.getChildAt(0)), fill = light(nodes.getChildAt(1));
        AppRig.touch(nodes.getChildAt(0).findViewById(R.id.layoutItem));
        // A tap outside the open attribute panel closes it, and Lighting opens nothing yet.
        click(use, R.id.btnLighting);
        assertNull(AppRig.dialog());
        assertFalse(use.findViewById(R.id.layoutGrid).isShown());

        // The second light's panel: the first row's light is taken, its cover takes the finger's tap.
        AppRig.touch(plan.getChildAt(2).findViewById(R.id.layoutItem));
        AppRig.idle(300);
        View taken = nodes.getChildAt(0);
        View cover = taken.findViewById(R.id.itemCoverView);
        assertTrue("taken row covered", cover.isShown() && cover.getWidth() == taken.findViewById(R.id.layoutItem).getWidth() && cover.getHeight() == taken.findViewById(R.id.layoutItem).getHeight());
        fingerTap(use, taken.findViewById(R.id.layoutItem));
        assertFalse("taken twice", taken.findViewById(R.id.ivChecked).isShown());
        // The first light's name reads on its white badge, on its plan row and on the row of the light it took.
        for (TextView badge : new TextView[]{plan.getChildAt(1).findViewById(R.id.tvAlias), taken.findViewById(R.id.tvAlias)}) {
            assertTrue(badge.getText() + " in " + Integer.toHexString(badge.getCurrentTextColor()), badge.isShown() && "Key light".contentEquals(badge.getText())
                    && ColorUtils.calculateContrast(badge.getCurrentTextColor(), Color.WHITE) >= 4.5);
        }
        AppRig.touch(nodes.getChildAt(1).findViewById(R.id.layoutItem));
        click(use, R.id.btnLighting);
        assertNull(AppRig.dialog());
        click(use, R.id.btnLighting);
        Dialog lighting = AppRig.dialog();
        AppRig.touch(lighting.findViewById(R.id.sw));
        click(lighting, R.id.btnLighting);

        assertTrue(waitFor(() -> key.cct == 3200 && key.intensityTenths == 400, 20));
        assertTrue(waitFor(() -> fill.cct == 5000 && fill.intensityTenths == 600, 20));
        assertTrue(waitFor(() -> key.preset != -1, 10));
        Activity studio = AppRig.connected(AppRig.open(AppRig.back(home), "Studio"));
        assertEquals(List.of(use.getString(R.string.preset) + " 1"), PresetJobsTest.texts(studio.findViewById(R.id.rvKeyFrame)));
    }

    /** The stand-in light a link row names, by its name's address end ("0a:03"). */
    private static StandInLights.State light(View row) {
        String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
        return StandInLights.state(AppRig.lights.get(Integer.parseInt(name.substring(name.length() - 2), 16) - 1));
    }

    /** A finger's tap on the window at the view's centre, on whatever lies on top there. */
    private static void fingerTap(Activity activity, View v) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRig.idle(300);
    }

    /** On a pad the store and the detail screen are the pad screens. */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void h2_getTemplateIntoMyAccount_pad() throws Exception {
        TemplateStoreActivity store = openStore();
        assertTrue(store instanceof TemplateStoreActivityPad);

        TemplateUseActivity use = openCopy(store);

        // The pad's shorter screen shows the template's first row, its shooting parameters.
        assertTrue(Screens.describe(use.getWindow().getDecorView()), shows(use, "f/2.8"));
    }

    @Test
    public void h4_saveMyCopy() throws Exception {
        TemplateUseActivity use = openCopy();
        Map<String, Object> copy = AppRig.api().templates().get(2);
        Object copied = copy.get("editDate");
        Thread.sleep(5);

        click(use, R.id.btnSubmit);
        click(AppRig.dialog(), R.id.click_confirm);

        assertTrue(waitFor(() -> use.getString(R.string.successfully_saved).equals(ShadowToast.getTextOfLatestToast()), 10));
        assertNotEquals(copied, copy.get("editDate"));
    }

    @Test
    public void h5_myTemplatesWithRoleTabs() throws Exception {
        // The cloud holds the creator's (the first account's) templates, one in each status, beside another user's.
        String[] statuses = {"personal", "review", "pass", "reject", "sell"};
        StringBuilder rows = new StringBuilder("[{\"id\":8,\"userId\":98,\"status\":\"review\",\"titleEn\":\"Night street\",\"previewImages\":[],\"reviewImages\":[],\"lights\":[]}");
        for (int i = 0; i < statuses.length; i++) {
            rows.append(",{\"id\":").append(20 + i).append(",\"userId\":1,\"status\":\"").append(statuses[i]).append("\",\"titleEn\":\"Mine ")
                    .append(statuses[i]).append("\",\"previewImages\":[],\"reviewImages\":[],\"lights\":[]}");
        }
        File file = new File("target/standin/api/dorranex-template/get-list.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), rows.append("]").toString().getBytes(StandardCharsets.UTF_8));
        grant("light_plan_creator");

        DorraNexEditListActivity creator = templateList(login());
        for (int tab : new int[]{R.string.my_templates, R.string.under_review, R.string.approved, R.string.rejected, R.string.on_sale, R.string.draft}) {
            assertTrue(creator.getString(tab), shows(creator, creator.getString(tab)));
        }
        // Each tab lists the creator's own rows of its status, no others.
        SlidingTabLayout tabs = creator.findViewById(R.id.tabLayout);
        ViewPager pager = creator.findViewById(R.id.viewPager);
        for (int i = 0; i < statuses.length; i++) {
            AppRig.tap((View) tabs.getTitleView(i).getParent());
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            String row = "Mine " + statuses[i];
            assertTrue(row, waitFor(() -> PresetJobsTest.texts(page).contains(row), 10));
            for (String other : new String[]{"Night street", "Mine personal", "Mine review", "Mine pass", "Mine reject", "Mine sell"}) {
                assertEquals(row + " " + other, other.equals(row), PresetJobsTest.texts(page).contains(other));
            }
        }
        assertTrue(shows(creator, creator.getString(R.string.create_template)));
        // The list has no edit mode, so its title bar shows no Cancel.
        assertFalse(shows(creator, creator.getString(R.string.cancel)));
    }

    /**
     * From the creator's list to the editor, on to the scene page, then submit: a template needs its
     * preview pictures first. A light row's panel then takes the light's model and links a stand-in
     * light, whose attributes it reads; with three preview and three scene pictures picked from the
     * gallery in the app's picture selector, the template goes to review.
     */
    @Test
    public void h6_createTemplateAsCreator() throws Exception {
        grant("light_plan_creator");
        // the cloud's models: the stand-in lights' one
        File models = new File("target/standin/api/light-info/get-list.json");
        models.getParentFile().mkdirs();
        Files.write(models.toPath(), "[{\"id\":5,\"type\":\"FV60C\",\"model\":\"Spot 60C\"}]".getBytes(StandardCharsets.UTF_8));
        Activity home = AppRig.home();
        AppRig.addLights(AppRig.project(home, "Studio"), 2);
        DorraNexEditListActivity creator = templateList(AppRig.back(home));
        click(creator, R.id.btnRight);
        DorraNexEditorActivity editor = next(creator, DorraNexEditorActivity.class);

        click(editor, R.id.btnRight);
        // the scene page's add-light button, on screen below the toolbar, adds a light's row
        RecyclerView rows = editor.findViewById(R.id.rvDetail);
        int before = rows.getAdapter().getItemCount();
        AppRig.touch(editor.findViewById(R.id.btnAddLight));
        assertEquals(before + 1, rows.getAdapter().getItemCount());
        click(editor, R.id.btnRight);
        click(AppRig.dialog(), R.id.click_confirm);

        assertEquals(editor.getString(R.string.preview_image_empty), ShadowToast.getTextOfLatestToast());

        // The new row's panel opens in the window; a model and the stand-in light linked there stay on the row.
        AppRig.touch(rows.getChildAt(before).findViewById(R.id.layoutItem));
        View panel = editor.findViewById(R.id.layoutGrid);
        RecyclerView cells = editor.findViewById(R.id.rvDevices);
        assertTrue(waitFor(() -> cells.getChildCount() == 1, 10));
        AppRig.touch(cells.getChildAt(0));
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        assertTrue("panel in window", panel.getHeight() > 0 && at[1] >= 0 && at[1] + panel.getHeight() <= editor.getWindow().getDecorView().getHeight());
        RecyclerView links = editor.findViewById(R.id.rvBluetooth);
        assertTrue(waitFor(() -> links.getChildCount() == 2, 10));
        AppRig.touch(links.getChildAt(0).findViewById(R.id.layoutItem));
        // "Read the light" opens that light's attributes; set there, they read on the panel.
        click(editor, R.id.btnGetAttr);
        Activity light = AppRig.startForResult(editor);
        AppRig.tap((View) ((SlidingTabLayout) light.findViewById(R.id.tabLayout)).getTitleView(1).getParent());
        EditText cct = light.findViewById(R.id.etCCT);
        cct.requestFocus();
        cct.getText().replace(0, cct.length(), "4300");
        cct.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.back(editor);
        AppRig.returnResult(editor, light);
        TextView attr = editor.findViewById(R.id.tvAttr);
        assertTrue(attr.getText().toString(), waitFor(() -> attr.getText().toString().contains("4300"), 10));
        // A tap outside closes the panel (and does no more); opened again, it shows the row's model and its light checked.
        click(editor, R.id.btnLeft);
        assertFalse(panel.isShown());
        AppRig.touch(rows.getChildAt(before).findViewById(R.id.layoutItem));
        assertTrue(PresetJobsTest.texts(editor.findViewById(R.id.rvSelected)).contains("Spot 60C"));
        assertTrue(links.getChildAt(0).findViewById(R.id.ivChecked).isShown());
        click(editor, R.id.btnLeft);
        // A second row linked to the other light, set on its HSI tab: the panel reads its hue and saturation.
        AppRig.touch(editor.findViewById(R.id.btnAddLight));
        AppRig.touch(rows.getChildAt(before + 1).findViewById(R.id.layoutItem));
        AppRig.touch(cells.getChildAt(0));
        assertTrue(waitFor(() -> links.getChildCount() == 2, 10));
        AppRig.touch(links.getChildAt(links.getChildAt(0).findViewById(R.id.itemCoverView).isShown() ? 1 : 0).findViewById(R.id.layoutItem));
        click(editor, R.id.btnGetAttr);
        Activity hsi = AppRig.startForResult(editor);
        AppRig.tap((View) ((SlidingTabLayout) hsi.findViewById(R.id.tabLayout)).getTitleView(2).getParent());
        AppRig.tap(hsi.findViewById(R.id.switchMode));
        for (int field : new int[]{R.id.etHUE, R.id.etSAT}) {
            EditText value = hsi.findViewById(field);
            value.requestFocus();
            value.getText().replace(0, value.length(), field == R.id.etHUE ? "210" : "80");
            value.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppRig.idle(400);
        }
        AppRig.back(editor);
        AppRig.returnResult(editor, hsi);
        String hueAndSat = editor.getString(R.string.hue_t) + 210 + "\n" + editor.getString(R.string.sat_t) + 80;
        waitFor(() -> attr.getText().toString().contains(hueAndSat), 10);
        assertTrue(attr.getText().toString(), attr.getText().toString().contains(hueAndSat));
        click(editor, R.id.btnLeft);

        // The first page: title, summary, three preview pictures picked from the gallery.
        click(editor, R.id.btnLeft);
        for (int field : new int[]{R.id.etTitle, R.id.etSummary}) {
            EditText text = editor.findViewById(field);
            AppRig.touch(text);
            text.getText().replace(0, text.length(), field == R.id.etTitle ? "Soft window" : "One light by a window");
            text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        org.robolectric.Shadows.shadowOf(editor.getApplication()).grantPermissions(AppConfig.storagePermissions);
        PictureJobsTest.Gallery gallery = PictureJobsTest.gallery();
        for (int i = 1; i <= 6; i++) gallery.paths.add(PictureJobsTest.picture(editor, "photo" + i + ".png", Color.rgb(40 * i, 80, 120)).getPath());
        RecyclerView previews = editor.findViewById(R.id.rvPreview);
        pick(editor, previews.getChildAt(0).findViewById(R.id.layoutItem), 1);
        assertEquals(3, previews.getAdapter().getItemCount() - 1);
        // the picked photos stay in the gallery: the app keeps copies of its own
        for (String path : gallery.paths) assertTrue(path, new File(path).exists());
        // The scene page: three scene pictures, then Submit review.
        click(editor, R.id.btnRight);
        pick(editor, editor.findViewById(R.id.uploadUneditedImage), 4);
        click(editor, R.id.btnRight);
        click(AppRig.dialog(), R.id.click_confirm);
        assertTrue(waitFor(editor::isFinishing, 60));
        // The cloud keeps it under review, its title, its light with the model and the light's read CCT.
        Map<String, Object> sent = AppRig.api().templates().get(AppRig.api().templates().size() - 1);
        assertEquals(List.of("review", "Soft window"), List.of(sent.get("status"), sent.get("titleEn")));
        Map<?, ?> lamp = ((List<Map<?, ?>>) sent.get("lights")).get(0);
        assertEquals(List.of(5.0, 4300.0), List.of(lamp.get("lightId"), lamp.get("cct")));
        Map<?, ?> second = ((List<Map<?, ?>>) sent.get("lights")).get(1);
        assertEquals(List.of("hsi", 210.0, 80.0), List.of(second.get("type"), second.get("hue"), second.get("sat")));
        assertTrue(lists(creator, 1, "Soft window"));

        // On another phone an auditor opens it from the review list, goes past Next and approves it; the creator's Approved tab lists it.
        AppRig.switchOff();
        grant("light_plan_auditor");
        DorraNexEditListActivity auditor = templateList(AppRig.login("auditor@example.com", "Abc123456"));
        assertTrue(waitFor(() -> shows(auditor, "Soft window"), 10));
        AppRig.tap(LightControlJobsTest.item(auditor.findViewById(R.id.recyclerView), "Soft window").findViewById(R.id.layoutItem));
        Activity review = next(auditor, DorraNexReviewActivity.class);
        click(review, R.id.btnRight);
        click(review, R.id.btnSubmit);
        click(AppRig.dialog(), R.id.rbApprove);
        click(AppRig.dialog(), R.id.btnSubmit);
        assertTrue(waitFor(review::isFinishing, 10));
        // the app's login check, made as the list comes back, answers before the phone goes off
        AppRig.idle(1000);
        AppRig.switchOff();
        assertTrue(lists(templateList(AppRig.login("owner@example.com", "Abc123456")), 2, "Soft window"));
    }

    /** Six lights added on the scene page: the first row, the camera's, still shows its shooting-parameters note. */
    @Test
    public void h6_cameraNoteAmongSixLights() throws Exception {
        grant("light_plan_creator");
        DorraNexEditListActivity creator = templateList(login());
        click(creator, R.id.btnRight);
        DorraNexEditorActivity editor = next(creator, DorraNexEditorActivity.class);
        click(editor, R.id.btnRight);
        for (int i = 0; i < 6; i++) {
            AppRig.touch(editor.findViewById(R.id.btnAddLight));
        }
        AppRig.draw(editor, 100);
        TextView note = ((RecyclerView) editor.findViewById(R.id.rvDetail)).getChildAt(0).findViewById(R.id.tvDetail);
        assertTrue("camera note shown", note.isShown());
        assertEquals(editor.getString(R.string.camera_params_text), note.getText().toString());
    }

    /** Whether the list's tab at that index, tapped, lists the title. */
    private static boolean lists(DorraNexEditListActivity list, int tab, String title) {
        AppRig.tap((View) ((SlidingTabLayout) list.findViewById(R.id.tabLayout)).getTitleView(tab).getParent());
        ViewPager pager = list.findViewById(R.id.viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return waitFor(() -> PresetJobsTest.texts(page).contains(title), 10);
    }

    /** The gallery's pictures from the one at that cell on, three, picked in the app's picture selector that the view opens. */
    private static void pick(Activity screen, View opener, int first) {
        AppRig.touch(opener);
        Activity selector = next(screen, Activity.class);
        RecyclerView grid = selector.findViewById(R.id.recycler);
        for (int i = first; i < first + 3; i++) AppRig.touch(grid.getChildAt(i).findViewById(R.id.btnCheck));
        click(selector, R.id.ps_complete_select);
        assertTrue(waitFor(selector::isFinishing, 10));
    }

    /** The auditor's list, its under-review tab, another user's template: a reject needs a remark, an approval goes to the server. */
    @Test
    public void h7_reviewTemplateAsAuditor() throws Exception {
        catalogue("CCT");
        grant("light_plan_auditor");
        DorraNexEditListActivity list = templateList(login());
        // The phone is turned on the list too: it is rebuilt with its saved tabs, which list again.
        list.recreate();
        AppRig.idle(500);
        DorraNexEditListActivity auditor = (DorraNexEditListActivity) ((MyApplication) list.getApplication()).getTopActivity();
        assertTrue(waitFor(() -> shows(auditor, "Night street"), 10));
        AppRig.tap(LightControlJobsTest.item(auditor.findViewById(R.id.recyclerView), "Night street").findViewById(R.id.layoutItem));
        Activity review = next(auditor, DorraNexReviewActivity.class);
        assertTrue(shows(review, "Night street"));
        // The phone is turned: the screen is rebuilt with its saved pages, and the review goes on.
        review.recreate();
        AppRig.idle(500);
        review = ((MyApplication) review.getApplication()).getTopActivity();
        assertTrue(shows(review, "Night street"));

        click(review, R.id.btnRight);
        click(review, R.id.btnSubmit);
        Dialog dialog = AppRig.dialog();
        click(dialog, R.id.rbReject);
        click(dialog, R.id.btnSubmit);
        assertEquals(review.getString(R.string.reject_empty_remind), ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.rbApprove);
        click(dialog, R.id.btnSubmit);

        assertTrue(waitFor(review::isFinishing, 10));
        assertEquals(review.getString(R.string.successful_operation), ShadowToast.getTextOfLatestToast());
    }

    /** Store, a card, its detail screen, "use": the template is copied into the account and opened for use. */
    private TemplateUseActivity openCopy() throws Exception {
        return openCopy(openStore());
    }

    /** The template's card on the store's tab in front; both tabs list the same store, and either may load first. */
    static View card(Activity store) {
        ViewPager pages = store.findViewById(R.id.viewPager);
        Fragment tab = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        assertTrue(waitFor(() -> tab.getView() != null && Screens.describe(tab.getView()).contains("\"" + TITLE + "\""), 10));
        return tab.getView().findViewById(R.id.layoutItem);
    }

    static TemplateUseActivity openCopy(TemplateStoreActivity store) {
        AppRig.touch(card(store));
        TemplateDetailActivity detail = next(store, TemplateDetailActivity.class);
        assertEquals(store.app.isPadMode, detail instanceof TemplateDetailActivityPad);
        assertTrue(shows(detail, TITLE));
        click(detail, R.id.btnDetail);
        return started(detail, TemplateUseActivity.class);
    }

    /** The store, from the user's template list. */
    private TemplateStoreActivity openStore() throws Exception {
        catalogue("CCT");
        return store(login());
    }

    static TemplateStoreActivity store(Activity home) {
        Activity list = templateList(home);
        // with no templates of the user's own, the empty list's store button shows instead of the bar's
        ViewPager pages = list.findViewById(R.id.viewPager);
        View bar = list.findViewById(R.id.btnStore);
        waitFor(() -> bar.isShown() || ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.btnStore).isShown(), 10);
        AppRig.tap(bar.isShown() ? bar : ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.btnStore));
        return next(list, TemplateStoreActivity.class);
    }

    /** Logs in from the launcher. */
    private static Activity login() throws Exception {
        return AppRig.login("user@example.com", "Abc123456");
    }

    /** The home drawer's template entry: the list for the signed-in user's role. */
    private static DorraNexEditListActivity templateList(Activity home) {
        openDrawer(home);
        click(home, R.id.menuLightPlan);
        return next(home, DorraNexEditListActivity.class);
    }

    /** The home screen's menu button; no frames are drawn here, so the drawer slides open as its frames would move it. */
    static void openDrawer(Activity home) {
        click(home, R.id.ibMenu);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        assertTrue("drawer open", waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        }, 10));
    }

    /** The permission the cloud grants the next account the stand-in makes (none without a call). */
    private static void grant(String permission) throws Exception {
        PERMISSIONS.getParentFile().mkdirs();
        Files.write(PERMISSIONS.toPath(), ("[{\"name\":\"" + permission + "\"}]").getBytes(StandardCharsets.UTF_8));
    }

    /** The store's catalogue on the API stand-in: one template on sale, with three photos, two CCT lights and their shop link. */
    static void catalogue(String lightType) throws Exception {
        File file = new File("target/standin/api/dorranex-template/get-list.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("[{\"id\":7,\"userId\":99,\"username\":\"Creator\",\"status\":\"sell\","
                + "\"titleEn\":\"" + TITLE + "\",\"titleZh\":\"" + TITLE + "\",\"summaryEn\":\"Two-light set-up\","
                + "\"explainEn\":\"Key light left\",\"cameraParamsEn\":\"f/2.8\",\"previewImages\":[{\"hd\":\"1.png\"},{\"hd\":\"2.png\"},{\"hd\":\"3.png\"}],\"reviewImages\":[],\"map\":[],"
                + "\"lights\":[{\"alias\":\"Key light\",\"type\":\"cct\",\"intensity\":40.0,\"cct\":3200,\"gm\":0.0,"
                + "\"resLightInfo\":{\"id\":1,\"type\":\"" + lightType + "\",\"model\":\"M1\",\"goodsLink\":\"https://shop.example/m1\",\"previewFile\":{\"sd\":\"m1.png\"}}},"
                + "{\"alias\":\"Fill light\",\"type\":\"cct\",\"intensity\":60.0,\"cct\":5000,\"gm\":0.0,"
                + "\"resLightInfo\":{\"id\":1,\"type\":\"" + lightType + "\",\"model\":\"M1\",\"goodsLink\":\"https://shop.example/m1\",\"previewFile\":{\"sd\":\"m1.png\"}}}]},"
                + "{\"id\":8,\"userId\":98,\"username\":\"Creator 2\",\"status\":\"review\",\"titleEn\":\"Night street\","
                + "\"titleZh\":\"Night street\",\"summaryEn\":\"One light\",\"previewImages\":[],\"reviewImages\":[],\"lights\":[]}]").getBytes(StandardCharsets.UTF_8));
    }

    /** The screen of that type that the given one starts, within 10 s; other screens started meanwhile are passed over. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            if (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                System.out.println("passed over " + intent);
            }
            found[0] = intent != null && type.getName().equals(intent.getComponent().getClassName()) ? intent : found[0];
            return found[0] != null;
        }, 10);
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return type.cast(AppRig.start(found[0]));
    }

    /** A finger's tap on the view, as a touch (some switches act on user touches only). */

    private static boolean shows(Activity activity, String text) {
        return Screens.describe(activity.getWindow().getDecorView()).contains("\"" + text + "\"");
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp")
    public void h4_pad_fineTuneComesBackToTheTemplate() throws Exception {
        catalogue("FV60C");
        Activity home = AppRig.home();
        AppRig.addLights(AppRig.project(home, "Pad"), 1);
        TemplateUseActivity use = openCopy(store(AppRig.back(home)));
        RecyclerView plan = use.findViewById(R.id.rvDetail);
        plan.scrollToPosition(1);
        AppRig.idle(300);
        AppRig.tap(plan.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItem));
        AppRig.tap(((RecyclerView) use.findViewById(R.id.rvBluetooth)).getChildAt(0).findViewById(R.id.layoutItem));
        click(use, R.id.btnGetAttr);
        AppRig.idle(500);
        AttrPadActivity attr = (AttrPadActivity) AppRig.startForResult(use);
        AppRig.idle(800);

        EditText cct = attr.findViewById(R.id.etCCT);
        cct.requestFocus();
        cct.getText().replace(0, cct.length(), "4300");
        cct.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRig.idle(400);
        attr.onBackPressed();
        AppRig.returnResult(use, attr);

        assertTrue(((TextView) use.findViewById(R.id.tvAttr)).getText().toString().contains("4300"));

        // Saved, the copy comes back from the cloud with the fine-tuned value: the store's "use" offers it again.
        // A tap outside the open attribute panel closes it; once it is gone, the next one reaches Save,
        // whose question comes up.
        click(use, R.id.btnSubmit);
        assertTrue("panel closed", waitFor(() -> !use.findViewById(R.id.layoutGrid).isShown(), 10));
        click(use, R.id.btnSubmit);
        assertTrue("save asked", waitFor(() -> AppRig.dialog() != null
                && Screens.describe(AppRig.dialog().getWindow().getDecorView()).contains(use.getString(R.string.save_template_warning)), 10));
        click(AppRig.dialog(), R.id.click_confirm);
        assertTrue(waitFor(() -> use.getString(R.string.successfully_saved).equals(ShadowToast.getTextOfLatestToast()), 10));
        TemplateStoreActivity store = store(AppRig.back(home));
        AppRig.touch(card(store));
        TemplateDetailActivity detail = next(store, TemplateDetailActivity.class);
        click(detail, R.id.btnDetail);
        assertTrue(waitFor(() -> AppRig.dialog() != null, 10));
        click(AppRig.dialog(), R.id.button1);
        TemplateUseActivity again = started(detail, TemplateUseActivity.class);
        RecyclerView kept = again.findViewById(R.id.rvDetail);
        kept.scrollToPosition(1);
        AppRig.idle(300);
        AppRig.tap(kept.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItem));
        assertTrue(((TextView) again.findViewById(R.id.tvAttr)).getText().toString(), ((TextView) again.findViewById(R.id.tvAttr)).getText().toString().contains("4300"));
    }

    /** An auditor's drawer entry opens the review list: its tabs, no drafts. */
    @Test
    public void h5_reviewListAsAuditor() throws Exception {
        grant("light_plan_auditor");

        DorraNexEditListActivity auditor = templateList(login());
        assertTrue(shows(auditor, auditor.getString(R.string.review_list)));
        assertTrue(shows(auditor, auditor.getString(R.string.under_review)));
        assertFalse(shows(auditor, auditor.getString(R.string.draft)));
    }
}
