/*
 * Scans a QR code from the camera or from a gallery image and returns the decoded text to the
 * calling activity. initScanConfig sets up a QR-only decoder. Camera results arrive in
 * onScanResult, and gallery images go through ImagePicker to decodeImage. Both paths meet in
 * handleResult, which either finishes with the text or shows a not-found toast. Gallery access
 * needs storage permission. A denial stores its time under a preference key, which triggers a hint
 * toast before the next request, and a successful permission check resets that key to zero.
 */
package cn.fenvovan.light.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import capture.QrBaseActivity;
import capture.ScanOptions;
import capture.ScanType;
import app.resources.AppConfig;
import decoder.ScanDecoder;
import app.addDevice.ImagePicker;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import qrcode.QrCodeDecoder;
import result.ScanResult;

import cn.fenvovan.light.R;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class ScanQRCodeActivity extends QrBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra name under which the decoded text goes back to the caller.
     */
    protected final String extraKey = "extraObject";

    /**
     * Request code for the storage-permission request. The permission callbacks match on it.
     */
    private int requestCode = 3;

    private void onBackClicked(View view) {
        finish();
    }

    private void onGalleryClicked(View view) {
        if (hasStoragePermission()) {
            pickImage();
        } else {
            requestStoragePermission();
        }
    }

    // 相册选取二维码图片
    private ImagePicker scanner;

    /**
     * A null or nonexistent file does nothing at all. A decoding exception is printed and leaves
     * the result null, which handleResult reports as not found.
     */
    private void decodeImage(File file) {
        String result = null;
        if (file != null && file.exists()) {
            try {
                result = QrCodeDecoder.decode(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handleResult(result);
        }
    }

    private void handleResult(String result) {
        // Any non-empty text counts as success. Null or empty text shows a toast and leaves the
        // scanner open.
        if (!TextUtils.isEmpty(result)) {
            finishWithResult(result);
        } else {
            ToastUtils.show(this, getString(R.string.qrcode_not_found));
        }
    }

    private void pickImage() {
        scanner.pickImage();
    }

    @Override
    public void finishCapture() {
        super.finishCapture();
    }

    public boolean hasStoragePermission() {
        // A successful check also clears the denial timestamp, so the next request skips the hint
        // toast.
        boolean result = EasyPermissions.hasPermissions(this, AppConfig.storagePermissions);
        if (result) {
            PreferenceUtils.getInstance().putLong("req_storage_permission", 0);
        }
        return result;
    }

    public void finishWithResult(Object result) {
        ComponentName caller = getCallingActivity();
        // The result is attached only when the caller belongs to this same package. When there is
        // no calling activity, getCallingActivity returns null and the screen just finishes
        // without a result.
        if (caller != null && caller.getPackageName().equals(getPackageName())) {
            Intent intent = getIntent();
            String jsonResult = "";
            if (result != null) {
                // Strings pass through unchanged, other objects are serialized to JSON, and null
                // becomes an empty string.
                if (result instanceof String) {
                    jsonResult = (String) result;
                } else {
                    jsonResult = JsonUtils.toJson(result);
                }
            }
            // The launching intent is reused as the result data, so its original extras travel
            // back with the result.
            intent.putExtra(extraKey, jsonResult);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onPermissionGranted() {

    }

    public void requestStoragePermission() {
        long lastMillis = PreferenceUtils.getInstance().getLong("req_storage_permission", 0);
        // A non-zero timestamp means an earlier request was denied, so a hint is shown before the
        // system dialog.
        if (lastMillis > 0) {
            ToastUtils.showResId(this, R.string.pls_allow_storage_permission);
        }
        // The rationale dialog uses ok and cancel buttons. The outcome comes back through
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode,
                AppConfig.storagePermissions).setRationale(R.string.request_permission)
                .setPositiveButtonText(R.string.ok_confirm).setNegativeButtonText(R.string.cancel).build());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String key = null;
        if (requestCode == this.requestCode) {
            key = "req_storage_permission";
        }
        if (key != null) {
            // Records the denial time so requestStoragePermission can tell that the user refused
            // before.
            PreferenceUtils.getInstance().putLong(key, System.currentTimeMillis());
        }
    }

    @Override
    public boolean onScanResult(ScanResult result) {
        // Null text is ignored, and false is returned in every case.
        if (result.getText() != null) {
            handleResult(result.getText());
        }
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == this.requestCode) {
            // The grant is accepted only when every storage permission in the request was granted.
            // onPermissionGranted has an empty body.
            if (perms.size() == AppConfig.storagePermissions.length) {
                onPermissionGranted();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.back).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.ivGallery).setOnClickListener(v -> onGalleryClicked(v));

        // The picker hands the chosen file to decodeImage.
        scanner = new ImagePicker(this, file -> decodeImage(file));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls back into this activity's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    public void initScanConfig() {
        super.initScanConfig();

        ScanOptions options = new ScanOptions();
        // Only QR codes are decoded, with beep and vibration on a hit and autofocus turned off.
        options.setScanType(ScanType.QR_CODE).setBeep(true).setVibrate(true)
                .setScale(0.8f).setAutoFocus(false);

        // The title and flashlight are hidden while the album entry and scan line are shown.
        // Scanning starts as soon as the activity is created, and permission results come back to
        // this activity.
        scanBuilder().setShowFlashlight(false).setShowAlbum(true).setShowTitle(false)
                .setShowScanLine(true).setPermissionCallbacks(this)
                .setDecoder(new ScanDecoder(options)).setStartOnCreate(true);
    }
}
