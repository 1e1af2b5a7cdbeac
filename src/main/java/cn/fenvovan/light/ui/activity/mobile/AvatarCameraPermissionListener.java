/*
 * Confirm-dialog listener for the camera explanation shown before avatar capture: confirming
 * closes the dialog and asks HomeActivity to request camera and storage permission; cancel and
 * dismiss do nothing.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;

import cn.fenvovan.light.ui.dialog.ConfirmDialog;

class AvatarCameraPermissionListener implements ConfirmDialog.ConfirmListener {

    final HomeActivity homeActivity;

    AvatarCameraPermissionListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        homeActivity.requestCameraStoragePermission();
    }
    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
