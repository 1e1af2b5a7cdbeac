/*
 * Base screen for subclasses: onCreate registers the activity with the application, inflates the
 * layout from getViewBinding, then calls initView and initData in that order. It owns a loading
 * dialog that is created lazily and closed by a Handler timer. Its permission helpers are keyed by
 * request code: a denial stores a timestamp in preferences, the next request shows a toast first,
 * and a later successful check resets the timestamp to zero. Screens are opened and finished with
 * one string extra under EXTRA_KEY, passed raw or as JSON, and a class already pending on the
 * application is not started again.
 */
package app.ui.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.TextDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.StatusBarUtils;
import cn.fenvovan.light.utils.ToastUtils;

import app.addDevice.KeyboardHeightWatcher;
import androidx.viewbinding.ViewBinding;
import app.resources.AppConfig;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public MyApplication app;
    protected final String EXTRA_KEY = "extraObject";
    private TextDialog loadingDialog;
    private Handler handler;
    /**
     * Shared listener for scrollable children; it returns false, so the view still gets every
     * event.
     */
    protected View.OnTouchListener touchListener = (v, event) -> disallowInterceptTouch(v, event);

    /**
     * Each request code maps to one preference key in onPermissionsDenied, so the codes must stay
     * distinct.
     */
    private int cameraRequestCode = 1;
    private int bluetoothRequestCode = 2;
    private int storageRequestCode = 3;
    private int audioRequestCode = 4;
    private int cameraStorageRequestCode = 5;
    private Vibrator vibrator;
    private long lastVibrateTime;
    /**
     * Posted by displayLoadingDialog and removed again when the dialog closes or the activity is
     * destroyed.
     */
    private Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    protected ConfirmDialog bluetoothDialog = null;
    protected ConfirmDialog locationDialog = null;

    /**
     * Pad mode needs both dimensions of at least 560 dp. For example, 600x960 dp sets true, while
     * 400x800 dp sets false because the width is too small.
     */
    private void setupScreen() {
        int screenWidth = CommonUtils.pxToDp(CommonUtils.getScreenWidth());
        int screenHeight = CommonUtils.pxToDp(CommonUtils.getScreenHeight());
        StatusBarUtils.setStatusBarColor(this, R.color.bgColor);
        if (screenWidth >= 560 && screenHeight >= 560) {
            app.isPadMode = true;
        } else {
            app.isPadMode = false;
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Blocks parent interception for every action except ACTION_UP, so the parent can take
     * gestures again once the finger lifts.
     */
    private static boolean disallowInterceptTouch(View view, MotionEvent event) {
        view.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return false;
    }

    /**
     * Runs through the TextDialog close callback; handler is always set by then because both are
     * created together in displayLoadingDialog.
     */
    private void removeDismissCallback() {
        handler.removeCallbacks(dismissLoadingTask);
    }

    private void 覆盖写入(String message) {
        displayLoadingDialog(message);
    }

    /**
     * A timestamp above zero means onPermissionsDenied recorded an earlier denial, so the user is
     * prompted with a toast before the system request repeats.
     */
    private void requestBluetoothPermissionWithToast() {
        long reqBTTime = PreferenceUtils.getInstance().getLong("req_bluetooth_permission", 0);
        if (reqBTTime > 0) {
            ToastUtils.showToast(app, R.string.pls_allow_bluetooth_permission);
        }
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this,
                bluetoothRequestCode, AppConfig.bluetoothPermissions).setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm)
                .setNegativeButtonText(R.string.cancel)
                .build());
    }

    /**
     * The dialog and handler are created together on first use and then reused for later calls.
     */
    protected void displayLoadingDialog(String message) {
        if (loadingDialog == null) {
            handler = new Handler();
            loadingDialog = new TextDialog(this, () -> removeDismissCallback());
        }
        loadingDialog.showWithMessage(message);
        // Auto-dismiss the loading dialog after 15 seconds
        handler.removeCallbacks(dismissLoadingTask);
        handler.postDelayed(dismissLoadingTask, 15000);
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract ViewBinding getViewBinding();

    protected boolean shouldHideStatusBar() {
        return false;
    }

    public void dismissLoadingDialogOnUiThread() {
        runOnUiThread(() -> dismissLoadingDialog());
    }

    /**
     * The check methods share one pattern: on success the matching denial timestamp is reset to 0,
     * so later requests skip the toast.
     */
    public boolean checkCameraPermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, AppConfig.cameraPermissions);
        if (hasPermission) {
            PreferenceUtils.getInstance().putLong("req_camera_permission", 0);
        }
        return hasPermission;
    }

    public boolean checkCameraStoragePermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, AppConfig.mediaPermissions);
        if (hasPermission) {
            PreferenceUtils.getInstance().putLong("req_camera_storage_permission", 0);
        }
        return hasPermission;
    }

    public boolean checkStoragePermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, AppConfig.storagePermissions);
        if (hasPermission) {
            PreferenceUtils.getInstance().putLong("req_storage_permission", 0);
        }
        return hasPermission;
    }

    public void finishWithoutResult() {
        finishWithResult(null);
    }

    /**
     * A result is set only when the caller is an activity of this same package. A null result
     * becomes an empty string, a String is passed as is, and other objects become JSON. The
     * incoming intent is reused, so the result replaces the input extra under the same key. If the
     * screen was opened without a result request, getCallingActivity is null and the screen only
     * finishes.
     */
    public void finishWithResult(Object result) {
        ComponentName componentName = getCallingActivity();
        if (componentName != null && componentName.getPackageName().equals(getPackageName())) {
            Intent intent = getIntent();
            String json = "";
            if (result != null) {
                if (result instanceof String) {
                    json = (String) result;
                } else {
                    json = JsonUtils.toJson(result);
                }
            }
            intent.putExtra(EXTRA_KEY, json);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public String getExtraFromIntent(Intent intent) {
        String string = null;
        if (intent != null) {
            string = intent.getStringExtra(EXTRA_KEY);
        }
        return string;
    }

    /**
     * Returns null when the caller belongs to another package. With no calling activity, as after
     * plain startActivity, the extra is read from the intent.
     */
    public String getCallerExtra() {
        String string = null;
        ComponentName componentName = getCallingActivity();
        if (componentName != null && !componentName.getPackageName().equals(getPackageName())) {
            // Caller belongs to another app
            string = null;
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                string = intent.getStringExtra(EXTRA_KEY);
            }
        }
        return string;
    }

    public boolean checkAudioPermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, AppConfig.audioPermissions);
        if (hasPermission) {
            PreferenceUtils.getInstance().putLong("req_audio_permission", 0);
        }
        return hasPermission;
    }

    public boolean checkBluetoothPermission() {
        boolean hasPermission = EasyPermissions.hasPermissions(this, AppConfig.bluetoothPermissions);
        if (hasPermission) {
            PreferenceUtils.getInstance().putLong("req_bluetooth_permission", 0);
        }
        return hasPermission;
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void launchActivityForResult(ActivityResultLauncher<Intent> launcher, Class activity) {
        launchActivityForResult(launcher, activity, null);
    }

    /**
     * If the application already records this class as pending, the launch is skipped, which stops
     * the same screen opening twice, for example on a double tap. Either way the class is stored
     * as pending.
     */
    public void launchActivityForResult(ActivityResultLauncher<Intent> launcher, Class activity, Object extra) {
        Intent intent = new Intent(this, activity);
        intent.putExtra(EXTRA_KEY, extra instanceof String ? (String) extra : JsonUtils.toJson(extra));
        Class pending = app.getPendingActivityClass();
        if (pending != null && pending.getName().equals(activity.getName())) {
            app.setPendingActivityClass(activity);
        } else {
            app.setPendingActivityClass(activity);
            launcher.launch(intent);
        }
    }

    /**
     * Empty hooks that subclasses override; onPermissionsGranted calls them only once a whole
     * permission group is granted.
     */
    public void onAudioPermissionGranted() {
    }

    public void onBluetoothPermissionGranted() {
    }

    public void onCameraPermissionGranted() {
    }

    public void onStoragePermissionGranted() {
    }

    public void requestAudioPermission() {
        long reqBTTime = PreferenceUtils.getInstance().getLong("req_audio_permission", 0);
        if (reqBTTime > 0) {
            ToastUtils.showToast(app, R.string.pls_allow_audio_permission);
        }
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, audioRequestCode, AppConfig.audioPermissions)
                .setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm)
                .setNegativeButtonText(R.string.cancel)
                .build());
    }

    /**
     * Does nothing when the permission is already held. For language "zh" or "zh-trad", a confirm
     * dialog explains the request first and only its confirm button goes on; other languages
     * request directly.
     */
    public void requestBluetoothPermission() {
        if (!checkBluetoothPermission()) {
            if (AppConfig.language.equals("zh") || AppConfig.language.equals("zh-trad")) {
                new ConfirmDialog(this, getString(R.string.request_permissions), getString(R.string.request_bt_permission_remind), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        requestBluetoothPermissionWithToast();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
            } else {
                requestBluetoothPermissionWithToast();
            }
        }
    }

    /**
     * Records the denial time under the key for the request code; unknown codes store nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        String name = null;
        if (requestCode == cameraRequestCode) {
            name = "req_camera_permission";
        } else if (requestCode == bluetoothRequestCode) {
            name = "req_bluetooth_permission";
        } else if (requestCode == storageRequestCode) {
            name = "req_storage_permission";
        } else if (requestCode == audioRequestCode) {
            name = "req_audio_permission";
        } else if (requestCode == cameraStorageRequestCode) {
            name = "req_camera_storage_permission";
        }

        if (name != null) {
            PreferenceUtils.getInstance().putLong(name, System.currentTimeMillis());
        }
    }

    public void requestCameraPermission() {
        long reqCameraTime = PreferenceUtils.getInstance().getLong("req_camera_permission", 0);
        if (reqCameraTime > 0) {
            ToastUtils.showToast(app, R.string.pls_allow_camera_permission);
        }

        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, cameraRequestCode, AppConfig.cameraPermissions)
                .setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm)
                .setNegativeButtonText(R.string.cancel)
                .build());
    }

    public void requestCameraStoragePermission() {
        long reqTime = PreferenceUtils.getInstance().getLong("req_camera_storage_permission", 0);
        if (reqTime > 0) {
            ToastUtils.showToast(app, R.string.pls_allow_camera_permission);
        }

        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, cameraStorageRequestCode, AppConfig.mediaPermissions)
                .setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm)
                .setNegativeButtonText(R.string.cancel)
                .build());
    }

    public void requestStoragePermission() {
        long reqStorageTime = PreferenceUtils.getInstance().getLong("req_storage_permission", 0);
        if (reqStorageTime > 0) {
            ToastUtils.showToast(app, R.string.pls_allow_storage_permission);
        }

        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, storageRequestCode, AppConfig.storagePermissions)
                .setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm)
                .setNegativeButtonText(R.string.cancel)
                .build());
    }

    /**
     * A group counts as granted only when the granted list is as long as its permission array; a
     * partial grant such as 1 of 2 calls no hook. The camera-storage code reuses
     * onCameraPermissionGranted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        if (requestCode == cameraRequestCode) {
            if (perms.size() == AppConfig.cameraPermissions.length) {
                onCameraPermissionGranted();
            }
        } else if (requestCode == bluetoothRequestCode) {
            if (perms.size() == AppConfig.bluetoothPermissions.length) {
                onBluetoothPermissionGranted();
            }
        } else if (requestCode == storageRequestCode) {
            if (perms.size() == AppConfig.storagePermissions.length) {
                onStoragePermissionGranted();
            }
        } else if (requestCode == audioRequestCode) {
            if (perms.size() == AppConfig.audioPermissions.length) {
                onAudioPermissionGranted();
            }
        } else if (requestCode == cameraStorageRequestCode) {
            if (perms.size() == AppConfig.mediaPermissions.length) {
                onCameraPermissionGranted();
            }
        }
    }

    protected void showBluetoothDisabledDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (bluetoothDialog == null || !bluetoothDialog.isShowing()) {
            bluetoothDialog = new ConfirmDialog(this,
                    getString(R.string.open_bluetooth_title),
                    getString(R.string.open_bluetooth_message),
                    getString(R.string.cancel),
                    getString(R.string.enable_bluetooth),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
            bluetoothDialog.show();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialogWithMessage("");
    }

    /**
     * Posts to the UI thread, so it can be called from background threads.
     */
    public void showLoadingDialogWithMessage(String message) {
        runOnUiThread(() -> 覆盖写入(message));
    }

    protected void showLocationDisabledDialog() {
        if (locationDialog == null || !locationDialog.isShowing()) {
            locationDialog = new ConfirmDialog(this,
                    getString(R.string.open_location_title),
                    getString(R.string.open_location_message),
                    getString(R.string.cancel),
                    getString(R.string.enable_location),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
            locationDialog.show();
        }
    }

    public void startActivityNoExtra(Class activity) {
        startActivityWithExtra(activity, null);
    }

    /**
     * A null extra leaves the intent without EXTRA_KEY. When the class is already pending, nothing
     * is started.
     */
    public void startActivityWithExtra(Class activity, Object extra) {
        Intent intent = new Intent(this, activity);
        if (extra != null) {
            intent.putExtra(EXTRA_KEY, extra instanceof String ? (String) extra : JsonUtils.toJson(extra));
        }
        Class pending = app.getPendingActivityClass();
        if (pending != null && pending.getName().equals(activity.getName())) {

        } else {
            app.setPendingActivityClass(activity);
            startActivity(intent);
        }
    }

    /**
     * Throttles to one 150 ms pulse per 150 ms window. lastVibrateTime starts at 0, so the first
     * call always passes. With calls at t=1000 and t=1100 the delta is 100, so the second call is
     * ignored.
     */
    public void vibrateShort() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        long now = System.currentTimeMillis();
        long delta = now - lastVibrateTime;
        if (delta > 150 && vibrator.hasVibrator()) {
            lastVibrateTime = now;
            // Cancels any running vibration before the new one-shot starts.
            vibrator.cancel();

            VibrationEffect ve = VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(ve);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again from the launcher while the task already exists
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                // Returns before app is assigned, which is why onDestroy checks app for null.
                finish();
                return;
            }
        }

        app = (MyApplication) getApplication();
        app.addActivity(this);
        app.updateLanguage();
        if (shouldHideStatusBar()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The view must be set before initView, and initView runs before initData, so data code
        // can use the views.
        setContentView(getViewBinding().getRoot());
        setupScreen();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (app != null) {
            app.removeActivity(this);
        }

        // Stops the pending auto-dismiss so it cannot run against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(dismissLoadingTask);
        }

        // Dismisses a visible dialog before super.onDestroy so its window does not outlive the
        // activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework result is passed on so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared keyboard watcher at whichever activity is now in the foreground.
        KeyboardHeightWatcher.getInstance().setActivity(this);
    }
}
