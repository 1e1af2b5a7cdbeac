/*
 * Receives the result of the user-link template lookup started by TemplateDetailActivity and
 * decides what to open next. A successful lookup shows a three-button dialog handled by
 * ApplyDialogListener, code 0002 calls copyTemplate, and any other failure shows the server
 * message. Both paths that yield a template store it in the activity's localTemplate before
 * launching TemplateUseActivity through the activity's result launcher.
 */
package cn.fenvovan.light.ui.activity.mobile;

import app.api.ResponseCallback;
import app.api2.DorraNexTemplateApi;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.activity.TemplateUseActivity;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;

class ApplyTemplateCallback implements ResponseCallback {
    final TemplateDetailActivity detailActivity;

    ApplyTemplateCallback(TemplateDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    /**
     * Reached from onResult and from the dialog's second button. It shows its own loading dialog
     * and dismisses it in the copy callback before reading the response.
     */
    void fetchTemplateDetail() {
        detailActivity.showLoadingDialog();
        DorraNexTemplateApi.copyTemplate(detailActivity.template.getId(), (code, size, data)-> {
            detailActivity.dismissLoadingDialogOnUiThread();
            RespData resp = JsonUtils.fromJson(data, RespData.class);
            if(resp.isSuccess()) {
                detailActivity.localTemplate = resp.getRepData(DorraNexTemplate.class);
                detailActivity.launchActivityForResult(detailActivity.resultLauncher, TemplateUseActivity.class, detailActivity.localTemplate);
            } else
                ToastUtils.showError(detailActivity.app, resp.getRepMsg());
        });
    }

    @Override
    public void onResult(String code, long size, String data) {
        // onUseClick showed the loading dialog before the lookup, so it is dismissed here before
        // the response is read.
        detailActivity.dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(data, RespData.class);
        if (resp.isSuccess()) {
            // A linked copy already exists: let the user apply it or overwrite it
            MultiButtonDialog dialog = new MultiButtonDialog(
                    detailActivity,
                    detailActivity.getString(R.string.already_have_template),
                    null,
                    detailActivity.getString(R.string.apply),
                    detailActivity.getString(R.string.overwrite),
                    detailActivity.getString(R.string.cancel),
                    new ApplyDialogListener(this, resp)
            );
            dialog.show();
        } else if (resp.getRepCode().equals("0002"))
            fetchTemplateDetail();
        else
            ToastUtils.showError(detailActivity.app, resp.getRepMsg());
    }
}
