/*
 * Confirm-dialog listener for the camera explanation shown before QR scanning: confirming closes
 * the dialog and asks HomeActivity to request camera permission; cancel and dismiss do nothing.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;

import cn.fenvovan.light.ui.dialog.ConfirmDialog;

class ScanPermissionListener implements ConfirmDialog.ConfirmListener {

    final HomeActivity homeActivity;

    ScanPermissionListener(HomeActivity activity) {

        homeActivity = activity;

    }
    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        homeActivity.requestCameraPermission();
    }
    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }
}
