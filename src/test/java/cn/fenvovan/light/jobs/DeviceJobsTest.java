package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.addDevice.DeviceCatalog;
import app.api.ApiClient;
import app.api2.UserApi;
import app.resources.MeshHelper;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.ProjectDao;
import cn.fenvovan.light.ui.activity.mobile.DeviceScanActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import standin.StandInLights;

/**
 * Area C: lights scanned and provisioned into a project from its screen, added to a second
 * project, connected to, blinked, removed and reordered, on the stand-in lights.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String[] ADDRESSES = {"C0:FF:EE:00:0C:01", "C0:FF:EE:00:0C:02"};
    private static final byte[][] LIGHTS = {
            {0x0C, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16},
            {0x0C, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}};

    private MyApplication app;
    private Activity home;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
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
        assertEquals(List.of("Spot 60C 0a:01"), rowNames(project));
    }

    @Test
    public void c2_addProvisionedLightToAnotherProject() throws Exception {
        Group stage = newProject("Stage");
        DeviceScanActivity scan = show(openProject(), DeviceScanActivity.class);
        addLights(scan, 1);
        back(scan).finish();
        Group studio = newProject("Studio");
        scan = show(openProject(), DeviceScanActivity.class);

        assertEquals(app.getString(R.string.remote_add_devices_result, 1, 0), addLights(scan, 0));
        Node light = stage.getNodes().iterator().next();
        assertTrue(studio.getNodes().contains(light));
        assertEquals(2, light.getGroups().size());
    }

    @Test
    public void c3_openingAProjectConnectsToItsLights() throws Exception {
        newProject("Stage");
        DeviceScanActivity scan = show(openProject(), DeviceScanActivity.class);
        addLights(scan, 1);
        StandInLights.state(LIGHTS[0]).intensityTenths = 425;

        TextView intensity = back(scan).findViewById(R.id.rvLight).findViewById(R.id.progressInput);

        assertTrue(AppRig.waitFor(() -> "42.5%".equals(intensity.getText().toString()), 20));
    }

    @Test
    public void c4_identifyBlinksTheLight() throws Exception {
        newProject("Stage");
        DeviceScanActivity scan = show(openProject(), DeviceScanActivity.class);
        addLights(scan, 1);
        ProjectInfoActivity project = back(scan);

        project.findViewById(R.id.rvLight).findViewById(R.id.deviceIcon).performClick();

        // The light flashes: full intensity, then the dimming curve that makes it blink.
        assertTrue(AppRig.waitFor(() -> StandInLights.state(LIGHTS[0]).intensityTenths == 1000, 10));
    }

    @Test
    public void c5_removeLightByFactoryReset() throws Exception {
        Group group = newProject("Stage");
        DeviceScanActivity scan = show(openProject(), DeviceScanActivity.class);
        addLights(scan, 1);
        ProjectInfoActivity project = back(scan);

        project.findViewById(R.id.rvLight).findViewById(R.id.locateButton).performClick();
        AppRig.idle(300);
        AppRig.dialog().findViewById(R.id.click_delete).performClick();

        RecyclerView rows = project.findViewById(R.id.rvLight);
        assertTrue(AppRig.waitFor(() -> group.getNodes().isEmpty() && rows.getAdapter().getItemCount() == 0, 20));
    }

    @Test
    public void c6_reorderLightsInAProject() throws Exception {
        newProject("Stage");
        DeviceScanActivity scan = show(openProject(), DeviceScanActivity.class);
        addLights(scan, 2);
        ProjectInfoActivity project = back(scan);
        List<String> order = rowNames(project);

        drag(project, 0, 1);
        project.finish();

        assertEquals(2, order.size());
        Collections.reverse(order);
        assertEquals(order, rowNames(connected(openProject())));
    }

    /**
     * A project made as the home screen makes it, chosen as the current one.
     */
    private Group newProject(String name) throws Exception {
        Group group = MeshHelper.getInstance().createGroup(name);
        new ProjectDao(app).insertProject(group.getAddress(), null);
        app.getMeshManager().setGroup(group);
        return group;
    }

    /**
     * The current project's screen, as the home screen opens it.
     */
    private ProjectInfoActivity openProject() {
        return show(Robolectric.buildActivity(ProjectInfoActivity.class));
    }

    /**
     * Sets up the screen that the given one started.
     */
    private <T extends Activity> T show(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return show(Robolectric.buildActivity(type, intent));
    }

    /**
     * Sets up a screen (one that finishes while created is not started, as on Android); the
     * screens that finished meanwhile are stopped and destroyed.
     */
    private <T extends Activity> T show(ActivityController<T> controller) {
        if (controller.create().get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
            screens.add(controller);
        }
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
        AppRig.idle(500);
        return controller.get();
    }

    /**
     * Back from the add-light screen to the project screen, once that reaches its lights.
     */
    private ProjectInfoActivity back(DeviceScanActivity scan) {
        AppRig.click(scan, R.id.btnLeft);
        AppRig.idle(300);
        return connected(show(scan, ProjectInfoActivity.class));
    }

    private static ProjectInfoActivity connected(ProjectInfoActivity project) {
        assertTrue("connected", AppRig.waitFor(MeshHelper.getInstance()::isConnected, 20));
        AppRig.idle(1000);
        return project;
    }

    /**
     * The first {@code count} stand-in lights are switched on unprovisioned (those provisioned
     * before run as proxies); all lights listed are checked and added; the result dialog is
     * confirmed and its message returned.
     */
    private static String addLights(DeviceScanActivity scan, int count) {
        for (int i = 0; i < count; i++) {
            StandInLights.advertiseUnprovisioned(ADDRESSES[i], "FV60C Spot" + (i + 1), LIGHTS[i]);
        }
        RecyclerView list = scan.findViewById(R.id.recyclerView);
        assertTrue("lights listed", AppRig.waitFor(() -> list.getAdapter().getItemCount() >= Math.max(count, 1), 20));
        AppRig.click(scan, R.id.layoutCheckAll);
        AppRig.click(scan, R.id.btnRight);
        assertTrue("adding finished", AppRig.waitFor(() -> AppRig.dialog() != null && AppRig.dialog().findViewById(R.id.tv_message) != null, 90));
        Dialog result = AppRig.dialog();
        String message = ((TextView) result.findViewById(R.id.tv_message)).getText().toString();
        result.findViewById(R.id.click_confirm).performClick();
        AppRig.idle(300);
        return message;
    }

    private static List<String> rowNames(Activity project) {
        RecyclerView list = project.findViewById(R.id.rvLight);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.nameText)).getText().toString());
        }
        return names;
    }

    /**
     * What a long-press drag of a row does: the screen's drag callback moves it over the other
     * row, then the row is dropped.
     */
    private static void drag(ProjectInfoActivity project, int from, int to) {
        RecyclerView list = project.findViewById(R.id.rvLight);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(project, "dragHelper"), "mCallback");
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        assertNotNull(source);
        callback.onSelectedChanged(source, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(list, source, list.findViewHolderForAdapterPosition(to));
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        callback.clearView(list, source);
        AppRig.idle(500);
    }

    /** Add before anything is listed (the scan's wait over): the screen asks for a choice. */
    @Test
    public void c7_addWithNothingListed() throws Exception {
        Activity scan = AppRig.project(home, "Stage");
        AppRig.idle(5500);

        AppRig.click(scan, R.id.btnRight);

        assertEquals(app.getString(R.string.select_devices_to_add), ((TextView) AppRig.dialog().findViewById(R.id.tv_message)).getText().toString());
    }
}
