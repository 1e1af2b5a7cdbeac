/*
 * Opens the app. After a one-second delay it asks once for privacy consent, then cleans up and
 * sends the user to home or login. Consent is stored in preferences, so the dialog keeps appearing
 * until the user agrees, and refusing closes the screen. When the mesh subnet still holds nodes,
 * they are deleted, an address migration runs if the saved version code is older than the
 * threshold, and the current version code is stored. The pending delayed call is cleared in
 * onDestroy so a closed splash screen never continues.
 */
package cn.fenvovan.light.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;

import androidx.viewbinding.ViewBinding;

import app.ui.base.BaseActivity;
import app.ui.binding.ActivitySplashBinding;
import app.resources.AppFlags;
import app.addDevice.FirmwareUpdater;

import cn.fenvovan.light.database.DatabaseMaintenance;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.ui.activity.mobile.LoginBaseActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import cn.fenvovan.light.ui.activity.pad.LoginBasePadActivity;
import cn.fenvovan.light.ui.dialog.PrivacyDialog;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.util.Set;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    /**
     * Holds the delayed checkPrivacy call. It is bound to the looper of the thread that constructs
     * the activity.
     */
    private final Handler handler4 = new Handler();

    private void onPrivacyResult(boolean result) {
        if (result) {
            PreferenceUtils.getInstance().putBoolean("PRIVACY_AGREE", true);
            // Agreement is saved before continuing so later launches skip the dialog.
            migrateAndProceed();
        } else {
            finish();
        }
    }

    private void checkPrivacy() {
        boolean privacyAgreed = PreferenceUtils.getInstance().getBoolean("PRIVACY_AGREE", false);
        if (!privacyAgreed) {
            new PrivacyDialog(this, agreed -> onPrivacyResult(agreed)).show();
        } else {
            migrateAndProceed();
        }
    }

    private void migrateAndProceed() {
        Set<Node> nodes = app.getMeshManager().getSubnet().getNodes();
        int size = nodes.size();
        // All of this runs only when nodes exist. With no nodes, the stored version code is left
        // unchanged.
        if (size > 0) {
            DeviceLightUtils.deleteNodes(nodes);

            int lastSaveVersion = PreferenceUtils.getInstance().getInt("last_version_code", 0);
            // A stored value of 0, meaning none was ever saved, also counts as below 96, so the
            // migration runs in that case.
            if (lastSaveVersion < 96) {
                // 进行数据库数据迁移
                new DatabaseMaintenance(this).migrateAddresses();
            }
            // Saves the current version so later launches compare against it.
            PreferenceUtils.getInstance().putInt("last_version_code", CommonUtils.getVersionCode());
        }

        navigateNext();
    }

    private void navigateNext() {
        // The firmware updater's version state is reset before leaving the splash screen.
        FirmwareUpdater.getInstance().resetVersions();

        Class<?> cls = null;
        // A saved user refreshes the session and goes to home, otherwise to login. The pad or
        // phone screen is chosen by app.isPadMode.
        if (app.getUserInfo() != null) {
            app.tokenLogin();
            cls = app.isPadMode ? HomePadActivity.class : HomeActivity.class;
        } else {
            cls = app.isPadMode ? LoginBasePadActivity.class : LoginBaseActivity.class;
        }
        startActivityNoExtra(cls);
        // Finishing removes the splash screen from the back stack, so back does not return to it.
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        if (AppFlags.TEST_VERSION) {
            ToastUtils.show(this, "当前为测试版应用！！");
        }

        // The privacy check waits 1000 ms.
        handler4.postDelayed(this::checkPrivacy, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so checkPrivacy cannot run after
        // destruction.
        handler4.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    ActivitySplashBinding binding;

    @Override
    protected ViewBinding getViewBinding() {
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        return binding;
    }
}
