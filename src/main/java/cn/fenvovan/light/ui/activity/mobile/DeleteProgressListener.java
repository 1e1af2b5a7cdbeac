/*
 * Listener for the project-deletion progress dialog: cancelling only closes the dialog, and
 * progress changes reported here are ignored; HomeActivity's grid listener sets the dialog's
 * progress directly.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;

import cn.fenvovan.light.ui.dialog.ProgressDialog;

class DeleteProgressListener implements ProgressDialog.ProgressListener {

    final HomeActivity homeActivity;

    DeleteProgressListener(HomeActivity activity) {

        homeActivity = activity;

    }

    @Override
    public void onCancelled(Dialog dialog) {

        dialog.dismiss();

    }
    @Override
    public void onProgressChanged(Dialog dialog, int progress) {

    }

}
