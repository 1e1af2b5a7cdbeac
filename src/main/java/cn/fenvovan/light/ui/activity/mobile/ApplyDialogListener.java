/*
 * Handles the button chosen in the dialog that ApplyTemplateCallback shows. The first button opens
 * TemplateUseActivity with the template from the earlier lookup response, and the second requests
 * a new copy. Any other index only closes the dialog.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;

import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;

class ApplyDialogListener implements MultiButtonDialog.ButtonListener {
    final ApplyTemplateCallback callback;
    final RespData data;

    ApplyDialogListener(ApplyTemplateCallback callback, RespData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onButtonClick(Dialog dialog, int index) {
        dialog.dismiss();
        // Index 0 reuses the response already held, with no new request. The template is stored on
        // the activity first so later Use taps skip the lookup.
        if (index == 0) {
            callback.detailActivity.localTemplate = data.getRepData(DorraNexTemplate.class);
            callback.detailActivity.launchActivityForResult(callback.detailActivity.resultLauncher, TemplateUseActivity.class, callback.detailActivity.localTemplate);
        } else if (index == 1)
            callback.fetchTemplateDetail();
    }

    @Override
    public void onDismiss() {

    }
}
