/*
 * Shows whether a newer app version is available by comparing a given AppVersion with the
 * installed build. The constructor loads a cached AppStore record from preferences under
 * "APP_STORE". setupViews then uses that record and the version code to choose between an upgrade
 * message and an "already latest" message.
 */
package cn.fenvovan.light.ui.dialog;

import androidx.viewbinding.ViewBinding;

import android.text.TextUtils;

import app.ui.base.BaseActivity;
import app.ui.binding.AppUpgradeDialogBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.AppStore;
import cn.fenvovan.light.bean.resp.AppVersion;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;

public class AppUpdateDialog extends BaseDialog {

    AppUpgradeDialogBinding binding;

    private BaseActivity activity;
    private AppVersion appVersion;
    private AppStore appStore;

    public AppUpdateDialog(BaseActivity activity, AppVersion appVersion) {
        super(activity);
        this.activity = activity;
        this.appVersion = appVersion;

        // An empty or missing preference leaves appStore null. setupViews then always shows the
        // "latest" branch, even if appVersion is newer.
        String appStoreJson = PreferenceUtils.getInstance().getStringOrDefault("APP_STORE", "");
        if (!TextUtils.isEmpty(appStoreJson)) {
            this.appStore = JsonUtils.fromJson(appStoreJson, AppStore.class);
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = AppUpgradeDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void setupViews() {
        // All three tests must pass to offer an upgrade. For example, an installed code of 12 and
        // a remote code of 13 with a stored AppStore shows the upgrade text. Equal codes, 12 and
        // 12, show "latest".
        if (appStore != null && appVersion != null && appVersion.getVersionCode() > CommonUtils.getVersionCode()) {
            binding.tvTitle.setText(R.string.new_version_found);
            // Builds the detail line from the installed and new version names. For example, it
            // reads "  1.2.0  ->  1.3.0", then a newline and the has_new_app_version string, all
            // passed into upgrade_app_content.
            binding.tvContent.setText(activity.getString(R.string.upgrade_app_content, (
                    "  " + CommonUtils.getVersionName() + "  ->  " + appVersion.getVersionName() + "\n" + activity.getString(R.string.has_new_app_version))
            ));
        } else {
            binding.tvTitle.setText(R.string.version_is_the_latest);
            // Clears any earlier content so only the title remains in the "latest" case.
            binding.tvContent.setText("");
        }
    }
}
