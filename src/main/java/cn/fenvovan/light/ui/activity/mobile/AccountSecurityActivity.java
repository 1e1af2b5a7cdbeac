/*
 * Runs the account and security screen, which has a password reset entry and an unregister entry.
 * The unregister entry either asks for unregistration or withdraws a pending one, depending on the
 * cached user's unregister flag. A confirmed action shows a loading dialog and calls UserApi. On
 * success it stores the returned user, re-reads it through refreshUnregisterState, and shows a
 * success message only when the flag reached the expected value. On failure it toasts the server's
 * message.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.view.View;

import app.api2.UserApi;
import app.ui.base.BaseActivity;
import app.ui.binding.AccountSecurityBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.UserInfo;
import cn.fenvovan.light.ui.activity.pad.ResetPasswordPadActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.DateUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;
import androidx.viewbinding.ViewBinding;

public class AccountSecurityActivity extends BaseActivity {
    /**
     * Copy of the app's cached user, replaced on each refreshUnregisterState call. The click
     * handlers and dialogs read it without null checks, because refreshUnregisterState finishes
     * the screen whenever no user is cached.
     */
    private UserInfo userInfo;

    AccountSecurityBinding binding;

    /**
     * Asks whether to withdraw a pending unregistration, showing its time formatted as yyyy-MM-dd
     * HH:mm. The continue_to_use button is the one that calls cancelUnregister.
     */
    private void showCancelUnregisterConfirm() {
        new ConfirmDialog(this, getString(R.string.unregister),
                getString(R.string.cancel_unregister_tips, DateUtils.formatTimestamp(userInfo.getUnregisterTime(),
                        "yyyy-MM-dd HH:mm")), getString(R.string.cancel), getString(R.string.continue_to_use),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        showLoadingDialog();
                        // The loading dialog is dismissed before the reply is parsed, so it closes
                        // on both success and failure.
                        UserApi.cancelUnregister((commandId, messageId, message) -> {
                            dismissLoadingDialogOnUiThread();
                            RespData respData = JsonUtils.fromJson(message, RespData.class);
                            if (respData.isSuccess()) {
                                app.saveUserInfo(respData.getRepData(UserInfo.class));
                                refreshUnregisterState();
                                // A successful reply whose user is still flagged 1 only updates
                                // the label and shows no success dialog.
                                if (userInfo.getUnregister() == 0) {
                                    showCancelUnregisterSuccess();
                                }
                            } else {
                                ToastUtils.show(app, respData.getRepMsg());
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();
    }

    private void showCancelUnregisterSuccess() {
        new MessageDialog(this, getString(R.string.successful_operation),
                getString(R.string.cancel_unregister_successful_tips),
                Dialog::dismiss).show();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onResetPasswordClicked(View view) {
        // The pad or phone variant of the reset screen is chosen from app.isPadMode.
        if (app.isPadMode)
            startActivityNoExtra(ResetPasswordPadActivity.class);
        else
            startActivityNoExtra(ResetPasswordActivity.class);
    }

    private void onUnregisterClicked(View view) {
        // A flag of 0 means no unregistration is pending, so the row starts one; any other value
        // offers to cancel it.
        if (userInfo.getUnregister() == 0) {
            showUnregisterConfirm();
        } else {
            showCancelUnregisterConfirm();
        }
    }

    /**
     * Reloads the user from the app after every server change, so the label and the later flag
     * checks use the saved reply. With no user it finishes and returns before touching the
     * binding.
     */
    private void refreshUnregisterState() {
        userInfo = app.getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        // Only a flag of 1 shows the cancel label; every other value shows the plain unregister
        // label.
        binding.tvUnregister.setText(userInfo.getUnregister() == 1 ? R.string.cancel_unregister : R.string.unregister);
    }

    @Override
    protected void initData() {
        binding.toolbar.ivBack.setOnClickListener(this::onBackClicked);
        binding.itemResetPwd.setOnClickListener(this::onResetPasswordClicked);
        binding.itemUnregister.setOnClickListener(this::onUnregisterClicked);
    }

    @Override
    protected void initView() {
        binding.toolbar.tvTitle.setText(R.string.account_and_security);
        // Loads userInfo here so the click handlers wired in initData can read it.
        refreshUnregisterState();
    }

    private void showUnregisterConfirm() {
        new ConfirmDialog(this, getString(R.string.unregister), getString(R.string.are_you_sure_unregister),
                getString(R.string.cancel), getString(R.string.confirm_unregister), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                showLoadingDialog();
                UserApi.unregister((commandId, messageId, message) -> {
                    dismissLoadingDialogOnUiThread();
                    RespData respData = JsonUtils.fromJson(message, RespData.class);
                    if (respData.isSuccess()) {
                        app.saveUserInfo(respData.getRepData(UserInfo.class));
                        refreshUnregisterState();
                        // The success dialog appears only when the refreshed user is flagged 1.
                        // Its text includes the unregister time from that refreshed user.
                        if (userInfo.getUnregister() == 1) {
                            showUnregisterSuccess();
                        }
                    } else {
                        ToastUtils.show(app, respData.getRepMsg());
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    private void showUnregisterSuccess() {
        new MessageDialog(this, getString(R.string.successful_operation),
                getString(R.string.cancel_unregister_tips, DateUtils.formatTimestamp(userInfo.getUnregisterTime(),
                        "yyyy-MM-dd HH:mm")),
                Dialog::dismiss).show();
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Assigns the binding field as a side effect; every other method reads the views through
        // that field.
        return binding = AccountSecurityBinding.inflate(getLayoutInflater());
    }
}
