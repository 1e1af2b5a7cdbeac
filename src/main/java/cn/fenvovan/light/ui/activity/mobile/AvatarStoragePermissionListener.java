/*
 * Confirm-dialog listener for the storage explanation shown before picking an avatar from the
 * album: confirming closes the dialog and asks HomeActivity for storage permission; cancel and
 * dismiss do nothing.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;

import cn.fenvovan.light.ui.dialog.ConfirmDialog;

class AvatarStoragePermissionListener implements ConfirmDialog.ConfirmListener {

    final HomeActivity homeActivity;

    AvatarStoragePermissionListener(HomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        homeActivity.requestStoragePermission();
    }

    @Override
    public void onCancel() {

    }
    @Override
    public void onDismiss() {

    }

}
