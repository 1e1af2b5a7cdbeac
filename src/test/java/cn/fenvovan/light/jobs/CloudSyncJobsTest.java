package cn.fenvovan.light.jobs;

import static cn.fenvovan.light.jobs.ProjectJobsTest.create;
import static cn.fenvovan.light.jobs.ProjectJobsTest.home;
import static cn.fenvovan.light.jobs.ProjectJobsTest.menu;
import static cn.fenvovan.light.jobs.ProjectJobsTest.tile;
import static cn.fenvovan.light.jobs.ProjectJobsTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import standin.StandInLights;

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
     * The stand-in keeps the phone's last backup, answers the phone's checks of its network with
     * it, and its login replies carry it. Signed out, then in on the login screen after another
     * account, the phone is wiped as for another account and the backup restored: both
     * projects, and the light in one of them.
     */
    @Test
    public void l2_restoreNetworkOnLogin() throws Exception {
        Activity home = AppRig.home();
        create(home, "Left");
        backedUp(home, 0);
        // Started again, the app checks its network against the cloud's; its lights are backed up too.
        home = AppRig.launch();
        AppRig.idle(4000);
        // Adds one light to Left and goes back, so there is a light to back up.
        AppRig.click(AppRig.addLights(AppRig.open(home, "Left"), 1), R.id.backButton);
        int before = saves(home, "/mesh/save-mesh-data");
        create(home, "Right");
        backedUp(home, before);
        // An effectively final copy for the lambda, since home is reassigned above.
        Activity started = home;
        assertTrue("light backed up", AppRig.waitFor(() -> lastBackup(started) > 0, 30));

        Activity again = afterAnotherAccount(home);
        // The result is not checked here; the assertEquals below reports the names it found.
        AppRig.waitFor(() -> tiles(again).size() == 2, 20);
        List<String> restored = tiles(again);
        // Tile order is not part of the check; natural order makes the comparison stable.
        restored.sort(null);
        assertEquals(List.of("Left", "Right"), restored);
        // A project with lights opens the project screen (an empty one, the add-light screen).
        Activity left = AppRig.open(again, "Left");
        assertTrue(left instanceof ProjectInfoActivity);
        // The light kept its keys and group: its row shows it on once polled, and its Power switch turns it off and on.
        android.widget.Switch power = ((android.view.ViewGroup) AppRig.connected(left).findViewById(R.id.rvLight)).getChildAt(0).findViewById(R.id.lightSwitch);
        // The light added in this test is the last one in AppRig.lights.
        StandInLights.State light = StandInLights.state(AppRig.lights.get(AppRig.lights.size() - 1));
        assertTrue("shown on", AppRig.waitFor(power::isChecked, 20));
        AppRig.touch(power);
        AppRig.idle(400);
        assertEquals(0, light.power);
        AppRig.touch(power);
        AppRig.idle(400);
        assertEquals(1, light.power);
    }

    @Test
    public void l3_syncPresetsAndSequences() throws Exception {
        Activity home = AppRig.home();
        // A preset saved on a project with a light.
        PresetJobsTest.grantBluetooth((MyApplication) home.getApplication());
        Activity project = AppRig.addLights(AppRig.project(home, "Stage"), 1);
        int saved = saves(home, "/mesh/save-all-keyframes");
        AppRig.click(project, R.id.layoutAddKey);
        Dialog presets = AppRig.dialog();
        AppRig.tap(presets.findViewById(R.id.btnAdd));
        PresetJobsTest.confirm(null);
        AppRig.idle(1500);
        AppRig.tap(presets.findViewById(R.id.btnDone));
        assertTrue("presets saved", AppRig.waitFor(() -> saves(home, "/mesh/save-all-keyframes") > saved, 10));
        AppRig.click(project, R.id.backButton);

        create(home, "Show");
        // Counted before the delete: removing a project must save both keyframes and sequences
        // again.
        int keyframes = saves(home, "/mesh/save-all-keyframes"), sequences = saves(home, "/mesh/save-sequences");
        menu(home, R.string.delete);
        AppRig.touch(tile(home, "Show"));
        AppRig.click(home, R.id.selectBar_delete);
        AppRig.click(AppRig.dialog(), R.id.click_delete);
        assertTrue("presets saved", AppRig.waitFor(() -> saves(home, "/mesh/save-all-keyframes") > keyframes, 10));
        assertTrue("sequences saved", AppRig.waitFor(() -> saves(home, "/mesh/save-sequences") > sequences, 10));

        // The network is backed up with its light; the phone wiped for another account and the owner
        // back, the preset comes back from the cloud.
        assertTrue("light backed up", AppRig.waitFor(() -> lastBackup(home) > 0, 30));
        Activity again = afterAnotherAccount(home);
        assertTrue(tiles(again).toString(), AppRig.waitFor(() -> tiles(again).contains("Stage"), 20));
        Activity stage = AppRig.connected(AppRig.open(again, "Stage"));
        assertEquals(List.of(again.getString(R.string.preset) + " 1"), PresetJobsTest.texts(stage.findViewById(R.id.rvKeyFrame)));
    }

    /**
     * Signs out, in as another account (the phone is wiped for it), out, and in again as the owner;
     * returns the home screen.
     */
    private static Activity afterAnotherAccount(Activity home) throws Exception {
        // The other account signs in first, so the phone is wiped before the owner signs in again.
        for (String account : new String[]{"other@example.com", "owner@example.com"}) {
            AppRig.signOut(home);
            home = AppRig.login(account, "Abc123456");
        }
        return home;
    }

    private static int saves(Activity home, String path) {
        try {
            // IOException becomes AssertionError so this can be called inside waitFor's lambdas.
            return AppRig.api().saved(path, ((MyApplication) home.getApplication()).getUserInfo().getUserId()).size();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of lights in the user's last network backup. */
    private static int lastBackup(Activity home) {
        try {
            List<java.util.Map<String, Object>> saves = AppRig.api().saved("/mesh/save-mesh-data", ((MyApplication) home.getApplication()).getUserInfo().getUserId());
            // 0 with no backup; otherwise the "nodes" value of the latest save, which must be an
            // Integer.
            return saves.isEmpty() ? 0 : (Integer) saves.get(saves.size() - 1).get("nodes");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a backup after that many. */
    private static void backedUp(Activity home, int after) {
        // Waits up to 15 s.
        assertTrue("backup saved", AppRig.waitFor(() -> saves(home, "/mesh/save-mesh-data") > after, 15));
    }
}
