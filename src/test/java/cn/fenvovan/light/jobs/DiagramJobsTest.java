package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.ui.activity.diagram.DiagramEditorActivity;
import cn.fenvovan.light.ui.activity.mobile.DiagramListActivity;
import standin.LoadedWebView;

/**
 * Area G, the lighting diagrams, from the drawer of the home screen on the API stand-in. Robolectric's
 * WebView runs no JavaScript: the editor page is played by calling the bridge object the app registers
 * ($Android.jsCallAndroid) with the events the page sends, and what the app sends to the page is read
 * from the WebView's last evaluated script.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagramJobsTest {

    @After
    public void tearDown() {
        AppRig.stop();
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void g1_browseMyDiagrams() throws Exception {
        Activity list = openDiagramList(signIn());
        saveDiagram(list);
        saveDiagram(list);

        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertTrue(Screens.describe(rows(list)).contains("plan"));
        assertEquals(View.GONE, list.findViewById(R.id.layoutNoData).getVisibility());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void g2_createDiagramInEditorAndSave() throws Exception {
        Activity list = openDiagramList(signIn());
        writeMaterials();
        AppRig.click(list, R.id.createButton);
        Dialog name = AppRig.dialog();
        // A blank name is refused and the dialog stays.
        ((EditText) name.findViewById(R.id.et_content)).setText("  ");
        AppRig.click(name, R.id.click_confirm);
        assertEquals(list.getString(R.string.please_set_diagram_name), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.et_content)).setText("Studio A");
        AppRig.click(name, R.id.click_confirm);

        DiagramEditorActivity editor = (DiagramEditorActivity) startForResult(list);
        WebView web = editor.findViewById(R.id.webView);
        assertEquals(AppConfig.getDiagramUrl(), shadowOf(web).getLastLoadedUrl());
        AppRig.idle(300);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("init_canvas"));

        // A light from the material catalogue, labelled in the text dialog, is drawn on the page.
        AppRig.click(editor, R.id.btnMaterialLight);
        Dialog materials = AppRig.dialog();
        AppRig.waitFor(() -> rowsIn(materials) != null && rowsIn(materials).getChildCount() > 0, 10);
        AppRig.touch(rowsIn(materials).getChildAt(0).findViewById(R.id.rootView));
        AppRig.click(AppRig.dialog(), R.id.btnConfirm);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("draw_object"));

        // Save as is: the page is asked for its data and answers with the canvas and its picture.
        AppRig.click(editor, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button1);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("export_data"));
        page(web, "{\"event\":\"export_data\",\"data\":{\"canvas\":\"{\\\"objects\\\":[1]}\",\"image\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}}");
        AppRig.waitFor(() -> !editor.isLoadingShowing(), 10);

        // Back: the page reports no unsaved change, the editor closes and the list shows the new diagram.
        AppRig.click(editor, R.id.back);
        page(web, "{\"event\":\"check_is_data_changed\",\"data\":{\"isChanged\":false}}");
        assertTrue(editor.isFinishing());
        returnResult(list, editor);
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() == 1, 10);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // A tap on the saved diagram opens it in the editor.
        AppRig.touch(rows(list).getChildAt(0).findViewById(R.id.layoutItem));
        AppRig.next(list, DiagramEditorActivity.class);
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void g3_renameAndDeleteDiagram() throws Exception {
        Activity list = openDiagramList(signIn());
        saveDiagram(list);
        saveDiagram(list);

        menu(list, 0, list.getString(R.string.rename));
        Dialog rename = AppRig.dialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Key light plan");
        AppRig.click(rename, R.id.click_confirm);
        AppRig.waitFor(() -> Screens.describe(rows(list)).contains("Key light plan"), 10);
        assertTrue(Screens.describe(rows(list)).contains("Key light plan"));

        menu(list, 1, list.getString(R.string.delete));
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() == 1, 10);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void g4_downloadDiagramImage() throws Exception {
        Activity list = openDiagramList(signIn());
        saveDiagram(list);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConfig.storagePermissions);

        menu(list, 0, list.getString(R.string.download));
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15);

        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith(list.getString(R.string.path_url, "").trim()));
    }

    /**
     * The editor started with no diagram handed to it opens an empty canvas; saved, that canvas
     * reaches the server as a new diagram. No screen starts it so today, so the test does.
     */
    @Test
    @Config(shadows = LoadedWebView.class)
    public void g5_saveEditorOpenedWithoutDiagram() throws Exception {
        Activity home = signIn();
        DiagramEditorActivity editor = (DiagramEditorActivity) AppRig.start(new Intent(home, DiagramEditorActivity.class));
        AppRig.idle(300);
        AppRig.click(editor, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button1);
        page(editor.findViewById(R.id.webView), "{\"event\":\"export_data\",\"data\":{\"canvas\":\"{}\",\"image\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}}");
        AppRig.waitFor(() -> !editor.isLoadingShowing(), 10);
        assertEquals(1, AppRig.api().saved("/diagram", ((MyApplication) home.getApplication()).getUserInfo().getUserId()).size());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * Signs in on the login screen; returns the home screen.
     */
    static Activity signIn() throws Exception {
        return AppRig.login("diagrams@example.com", "Abc123456");
    }

    /**
     * A diagram made as the user makes one: the list's +, a name, the editor saved as is, then back.
     * The editor page is played as the class comment says.
     */
    private static void saveDiagram(Activity list) {
        int before = rows(list).getAdapter().getItemCount();
        AppRig.click(list, R.id.createButton);
        ((EditText) AppRig.dialog().findViewById(R.id.et_content)).setText("plan");
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        DiagramEditorActivity editor = (DiagramEditorActivity) startForResult(list);
        WebView web = editor.findViewById(R.id.webView);
        AppRig.click(editor, R.id.btnSave);
        AppRig.click(AppRig.dialog(), R.id.button1);
        page(web, "{\"event\":\"export_data\",\"data\":{\"canvas\":\"{}\",\"image\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==\"}}");
        AppRig.waitFor(() -> !editor.isLoadingShowing(), 10);
        AppRig.click(editor, R.id.back);
        page(web, "{\"event\":\"check_is_data_changed\",\"data\":{\"isChanged\":false}}");
        returnResult(list, editor);
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() > before, 10);
    }

    /**
     * Home screen, drawer item "lighting diagram".
     */
    private static Activity openDiagramList(Activity home) {
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuDorraNex);
        return AppRig.next(home, DiagramListActivity.class);
    }

    /**
     * The material catalogue the diagram host serves as data/diagram.json.
     */
    private static void writeMaterials() throws Exception {
        String light = "{\"type\":\"light\",\"model\":\"P60\",\"name_en\":\"Spot\",\"name_zh\":\"Spot\",\"src\":\"/images/spot.png\",\"width\":80,\"height\":80}";
        String json = "{\"place\":[],\"camera\":[],\"modifier\":[],\"tool\":[],\"person\":[],\"lights\":{\"spotlights\":[" + light
                + "],\"panlights\":[],\"tubelights\":[]}}";
        File file = new File("target/standin/data/diagram.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static RecyclerView rows(Activity list) {
        return layout(list.findViewById(R.id.recyclerView));
    }

    private static RecyclerView rowsIn(Dialog dialog) {
        return dialog == null ? null : layout(find(layout(dialog.getWindow().getDecorView()), RecyclerView.class));
    }

    /**
     * Lays a view out at phone size, so that lists and pagers have their rows.
     */
    static <T extends View> T layout(T view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        return view;
    }

    /**
     * The More button of a row, then an item of its menu.
     */
    private static void menu(Activity list, int row, String item) {
        AppRig.tap(rows(list).getChildAt(row).findViewById(R.id.btnMore));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View content = popup.getContentView();
        layout(find(content, RecyclerView.class));
        click(content, item);
    }

    /**
     * What the editor page sends through the bridge object the app registered as $Android.
     */
    private static void page(WebView web, String event) {
        ((DiagramEditorActivity) shadowOf(web).getJavascriptInterface("$Android")).jsCallAndroid(event);
        AppRig.idle(300);
    }

    /**
     * Starts the screen the given one launched for a result, as its caller.
     */
    private static Activity startForResult(Activity from) {
        AppRig.idle(100);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull(intent);
        Activity next = AppRig.next(from, Activity.class);
        shadowOf(next).setCallingActivity(from.getComponentName());
        lastLaunch = intent;
        return next;
    }

    private static Intent lastLaunch;

    private static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(lastLaunch, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRig.idle(300);
    }

    private static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" in\n" + Screens.describe(root), view);
        AppRig.tap(view);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
