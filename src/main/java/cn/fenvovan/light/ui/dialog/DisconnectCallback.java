/*
 * Confirmation callback that ends the current remote-control session and closes the confirmation
 * dialog; dismiss and cancel of that dialog need no action.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;

import app.provision.RemoteController;

class DisconnectCallback implements ConfirmDialog.ConfirmListener {
    final ConnectionDialog this$0;

    DisconnectCallback(final ConnectionDialog this$0) {
        this.this$0 = this$0;
    }

    /**
     * dialog is the confirmation dialog passed in by the confirm event, not the status dialog,
     * which was already dismissed.
     */
    @Override
    public void onConfirm(final Dialog dialog) {
        RemoteController.getInstance().endSession();
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
