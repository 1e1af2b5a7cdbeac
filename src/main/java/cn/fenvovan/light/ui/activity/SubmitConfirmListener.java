/*
 * Connects the submit confirmation dialog to the editor: confirming calls submitForReview, while
 * cancel and dismiss do nothing.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;

import cn.fenvovan.light.ui.dialog.ConfirmDialog;

class SubmitConfirmListener implements ConfirmDialog.ConfirmListener{
    final DorraNexEditorActivity activity;
    SubmitConfirmListener(DorraNexEditorActivity activity){
        this.activity = activity;
    }
    @Override
    public void onConfirm(Dialog dialog) {
        activity.submitForReview();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }
}
