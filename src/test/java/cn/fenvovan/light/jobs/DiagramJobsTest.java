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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiClient;
import app.api2.DiagramApi;
import app.api2.UserApi;
import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.diagram.DiagramEditorActivity;
import cn.fenvovan.light.ui.activity.mobile.DiagramListActivity;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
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
    public void g1_browseMyDiagrams() throws Exception {
        signIn();
        saveDiagram();
        saveDiagram();

        Activity list = openDiagramList();

        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertTrue(Screens.describe(rows(list)).contains("Diagram"));
        assertEquals(View.GONE, list.findViewById(R.id.layoutNoData).getVisibility());
    }

    @Test
    @Config(shadows = LoadedWebView.class)
    public void g2_createDiagramInEditorAndSave() throws Exception {
        signIn();
        writeMaterials();
        Activity list = openDiagramList();
        list.findViewById(R.id.createButton).performClick();
        Dialog name = AppRig.dialog();
        // A blank name is refused and the dialog stays.
        ((EditText) name.findViewById(R.id.et_content)).setText("  ");
        name.findViewById(R.id.click_confirm).performClick();
        assertEquals(list.getString(R.string.please_set_diagram_name), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.et_content)).setText("Studio A");
        name.findViewById(R.id.click_confirm).performClick();

        DiagramEditorActivity editor = (DiagramEditorActivity) startForResult(list);
        WebView web = editor.findViewById(R.id.webView);
        assertEquals(AppConfig.getDiagramUrl(), shadowOf(web).getLastLoadedUrl());
        AppRig.idle(300);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("init_canvas"));

        // A light from the material catalogue, labelled in the text dialog, is drawn on the page.
        editor.findViewById(R.id.btnMaterialLight).performClick();
        Dialog materials = AppRig.dialog();
        AppRig.waitFor(() -> rowsIn(materials) != null && rowsIn(materials).getChildCount() > 0, 10);
        rowsIn(materials).getChildAt(0).findViewById(R.id.rootView).performClick();
        AppRig.idle(200);
        AppRig.dialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("draw_object"));

        // Save as is: the page is asked for its data and answers with the canvas and its picture.
        editor.findViewById(R.id.btnSave).performClick();
        AppRig.dialog().findViewById(R.id.button1).performClick();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("export_data"));
        page(web, "{\"event\":\"export_data\",\"data\":{\"canvas\":\"{\\\"objects\\\":[1]}\",\"image\":\"data:image/png;base64,iVBORw0KGgo=\"}}");
        AppRig.waitFor(() -> !editor.isLoadingShowing(), 10);

        // Back: the page reports no unsaved change, the editor closes and the list shows the new diagram.
        editor.findViewById(R.id.back).performClick();
        page(web, "{\"event\":\"check_is_data_changed\",\"data\":{\"isChanged\":false}}");
        assertTrue(editor.isFinishing());
        returnResult(list, editor);
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() == 1, 10);
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void g3_renameAndDeleteDiagram() throws Exception {
        signIn();
        saveDiagram();
        saveDiagram();
        Activity list = openDiagramList();

        menu(list, 0, list.getString(R.string.rename));
        Dialog rename = AppRig.dialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Key light plan");
        rename.findViewById(R.id.click_confirm).performClick();
        AppRig.waitFor(() -> Screens.describe(rows(list)).contains("Key light plan"), 10);
        assertTrue(Screens.describe(rows(list)).contains("Key light plan"));

        menu(list, 1, list.getString(R.string.delete));
        AppRig.dialog().findViewById(R.id.click_confirm).performClick();
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() == 1, 10);
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g4_downloadDiagramImage() throws Exception {
        signIn();
        saveDiagram();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConfig.storagePermissions);
        Activity list = openDiagramList();

        menu(list, 0, list.getString(R.string.download));
        AppRig.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 15);

        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(toast, toast.startsWith(list.getString(R.string.path_url, "").trim()));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * Logs in on the stand-in the way the login screen does: the reply's token and user are kept.
     */
    static void signIn() throws Exception {
        // Other test runs on this machine may hold the stand-in's port for a while.
        for (int attempt = 0; ; attempt++) {
            try {
                AppRig.api();
                break;
            } catch (BindException e) {
                if (attempt > 180) throw e;
                Thread.sleep(1000);
            }
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AtomicReference<LoginData> login = new AtomicReference<>();
        UserApi.loginByMail("diagrams@example.com", "Abc123456", PreferenceUtils.getInstance().getDeviceId(),
                (url, time, resp) -> login.set(JsonUtils.fromJson(resp, RespData.class).getRepData(LoginData.class)));
        AppRig.waitFor(() -> login.get() != null, 15);
        ApiClient.getInstance().setTokenInfo(login.get().getToken());
        app.saveUserInfo(login.get().getInfo());
        AppRig.idle(300);
    }

    /**
     * A diagram saved the way the editor saves one.
     */
    private static void saveDiagram() {
        AtomicReference<String> reply = new AtomicReference<>();
        DiagramApi.saveDiagram(0, "plan", "{}", "data:image/png;base64,", (url, time, resp) -> reply.set(resp));
        AppRig.waitFor(() -> reply.get() != null, 10);
        assertTrue(reply.get(), JsonUtils.fromJson(reply.get(), RespData.class).isSuccess());
    }

    /**
     * Home screen, drawer item "lighting diagram".
     */
    private static Activity openDiagramList() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRig.idle(300);
        home.findViewById(R.id.menuDorraNex).performClick();
        Activity list = AppRig.next(home, DiagramListActivity.class);
        AppRig.waitFor(() -> rows(list).getAdapter().getItemCount() > 0, 10);
        return list;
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
        rows(list).getChildAt(row).findViewById(R.id.btnMore).performClick();
        AppRig.idle(100);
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
        view.performClick();
        AppRig.idle(300);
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
