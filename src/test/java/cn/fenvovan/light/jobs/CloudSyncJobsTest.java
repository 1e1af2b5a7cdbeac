package cn.fenvovan.light.jobs;

import static cn.fenvovan.light.jobs.ProjectJobsTest.create;
import static cn.fenvovan.light.jobs.ProjectJobsTest.home;
import static cn.fenvovan.light.jobs.ProjectJobsTest.menu;
import static cn.fenvovan.light.jobs.ProjectJobsTest.tile;
import static cn.fenvovan.light.jobs.ProjectJobsTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.resources.MeshHelper;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ImportExport.MeshData;
import cn.fenvovan.light.database.DatabaseMaintenance;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;

/**
 * Area L, the network kept in the cloud: the automatic backup, the restore on login, presets and
 * sequences kept in sync.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncJobsTest {

    @After
    public void tearDown() {
        AppRig.stop();
    }

    @Test
    public void l1_backUpNetwork() throws Exception {
        Activity home = home();
        int before = saves(home, "/mesh/save-mesh-data");
        create(home, "Backed up");
        assertTrue("backup saved", AppRig.waitFor(() -> saves(home, "/mesh/save-mesh-data") > before, 10));
    }

    /**
     * The stand-in cannot give the backup back (it travels encrypted under the real server's key),
     * so the mesh data a login would carry is the one this phone backs up; it goes where the login
     * screen puts it, on a phone wiped as for another account.
     */
    @Test
    public void l2_restoreNetworkOnLogin() throws Exception {
        Activity home = home();
        create(home, "Left");
        create(home, "Right");
        MyApplication app = (MyApplication) home.getApplication();
        MeshData backup = app.buildMeshData();
        home.finish();
        new DatabaseMaintenance(app).clearAllTables();
        MeshHelper.getInstance().clear();
        app.saveMeshData(backup);
        AppRig.idle(1000);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppRig.idle(300);
        List<String> restored = tiles(again);
        restored.sort(null);
        assertEquals(List.of("Left", "Right"), restored);
    }

    @Test
    public void l3_syncPresetsAndSequences() throws Exception {
        Activity home = home();
        create(home, "Show");
        int keyframes = saves(home, "/mesh/save-all-keyframes"), sequences = saves(home, "/mesh/save-sequences");
        menu(home, R.string.delete);
        tile(home, "Show").performClick();
        AppRig.click(home, R.id.selectBar_delete);
        AppRig.dialog().findViewById(R.id.click_delete).performClick();
        assertTrue("presets saved", AppRig.waitFor(() -> saves(home, "/mesh/save-all-keyframes") > keyframes, 10));
        assertTrue("sequences saved", AppRig.waitFor(() -> saves(home, "/mesh/save-sequences") > sequences, 10));
    }

    private static int saves(Activity home, String path) {
        try {
            return AppRig.api().saved(path, ((MyApplication) home.getApplication()).getUserInfo().getUserId()).size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
