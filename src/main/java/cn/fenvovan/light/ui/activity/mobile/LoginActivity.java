/*
 * Login screen that takes an email or phone account and a password, and sends them to UserApi once
 * the input checks and the agreement checkbox allow it. attemptLogin stores the submitted account
 * and password in fields and starts the request. The shared loginCallback then handles the reply.
 * If the reply names the account on another host, it switches AppConfig to that host and calls
 * attemptLogin again. On success it saves the token, user info and account, syncs local mesh data
 * with the server's copy and finishes after a delay; on failure it shows the server message and
 * clears the stored credentials.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.WebViewData;
import cn.fenvovan.light.bean.event.LoginEvent;
import cn.fenvovan.light.bean.resp.AccountExistExtra;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.DatabaseMaintenance;
import cn.fenvovan.light.ui.activity.WebViewActivity;
import cn.fenvovan.light.ui.dialog.MessageDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.utils.ValidationUtils;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.ui.base.BaseActivity;
import app.ui.binding.LoginActivityBinding;
import app.resources.AppConfig;
import app.resources.AppFlags;
import app.resources.MeshHelper;
import app.api2.UserApi;
import androidx.viewbinding.ViewBinding;

public class LoginActivity extends BaseActivity {
    LoginActivityBinding b;
    /**
     * Tracks the agreement checkbox; onRememberToggle flips it and refreshLoginButton requires it
     * to enable login.
     */
    private boolean readFlag = false;
    /**
     * Set only by refreshLoginButton; onLoginButtonClick refuses to start a login while it is
     * false.
     */
    private boolean enableFlag = false;
    private boolean visibleFlag = false;
    /**
     * Filled by attemptLogin so the callback saves the account that was actually submitted, even
     * if the field has been edited since; reset to empty on a failed login.
     */
    private String password = "";
    private String account = "";

    /**
     * Serves both the mail and phone login calls. It closes the loading dialog through the
     * UI-thread variant on every path except the host-switch retry, where attemptLogin shows it
     * again.
     */
    ResponseCallback loginCallback = (url, code, result) -> {
        RespData resp = JsonUtils.fromJson(result, RespData.class);
        if (resp.isSuccess()) {
            LoginData data = resp.getRepData(LoginData.class);

            // the account lives on another host: switch to it and log in again
            AccountExistExtra extra = data.getExtra();
            if (extra != null) {
                // The retry only happens when the host differs from AppConfig.hostType, so a reply
                // naming the current host falls through to normal handling instead of looping.
                if (extra.isExist() && !AppConfig.hostType.equals(extra.getHost())) {
                    AppConfig.setHostType(extra.getHost());
                    attemptLogin();
                    return;
                }
            }

            dismissLoadingDialogOnUiThread();

            ApiClient.getInstance().setTokenInfo(data.getToken());
            app.saveUserInfo(data.getInfo());

            PreferenceUtils.getInstance().putString("USER_ACCOUNT", account);
            long timestamp = System.currentTimeMillis();
            PreferenceUtils.getInstance().putLong("LOGIN_TIMESTAMP", timestamp);
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.LOGIN_SUCCESS, resp.getRepMsg()));

            AppFlags.forceQuit = false;
            // The default is an empty string, so a first login on the device is treated as a
            // different account than last time.
            String preAcct = PreferenceUtils.getInstance().getStringOrDefault("LAST_ACCOUNT", "");
            int delayTime = 0;

            if (!preAcct.equals(account)) {
                // another account than last time: drop the local data first
                new DatabaseMaintenance(app).clearAllTables();
                // Resets the stored sequence number so it cannot match the server's number on a
                // later same-account login.
                PreferenceUtils.getInstance().putInt("MESH_SEQUENCE_NUMBER", -1);
                if (data.getMeshData() != null && data.getMeshData().getNodes() != null && data.getMeshData().getNodes().size() != 0) {
                    // saveMeshData's return value sets how long to wait before finishing. A
                    // negative value means restart the mesh and finish at once; otherwise 100 ms
                    // is added. For example, a return of 300 finishes after 400 ms and a return of
                    // -1 finishes after 0 ms.
                    delayTime = app.saveMeshData(data.getMeshData());
                    if (delayTime < 0) {
                        MeshHelper.getInstance().restart();
                        delayTime = 0;
                    } else {
                        delayTime += 100;
                    }
                } else {
                    MeshHelper.getInstance().restart();
                }
            } else {
                // Same account as last time: if the stored sequence number equals the server's,
                // the local mesh is restored with no delay. Otherwise the server data replaces it,
                // using the same delay rules as above. With no mesh data in the reply, nothing is
                // changed and the delay stays 0.
                if (data.getMeshData() != null) {
                    int sequenceNumber = PreferenceUtils.getInstance().getInt("MESH_SEQUENCE_NUMBER", -1);
                    if (sequenceNumber == data.getMeshData().getSequenceNumber()) {
                        delayTime = 0;
                        app.restoreMeshNetwork();
                    } else {
                        if (data.getMeshData().getNodes() != null && data.getMeshData().getNodes().size() != 0) {
                            delayTime = app.saveMeshData(data.getMeshData());
                            if (delayTime < 0) {
                                MeshHelper.getInstance().restart();
                                delayTime = 0;
                            } else {
                                delayTime += 100;
                            }
                        } else {
                            MeshHelper.getInstance().restart();
                            delayTime = 0;
                        }
                    }
                }
            }

            // Written only after the comparison above, so the next login is compared against this
            // account.
            PreferenceUtils.getInstance().putString("LAST_ACCOUNT", account);
            // Math.max clamps the delay to zero or more before scheduling finishWithoutResult.
            new Handler().postDelayed(this::finishWithoutResult, Math.max(delayTime, 0));
        } else {
            // This failure code still carries LoginData with host information, so it gets the same
            // host-switch retry as a success.
            if (resp.getRepCode().equals("0018")) {
                LoginData data = resp.getRepData(LoginData.class);
                AccountExistExtra extra = data.getExtra();
                if (extra != null) {
                    if (extra.isExist() && !AppConfig.hostType.equals(extra.getHost())) {
                        AppConfig.setHostType(extra.getHost());
                        attemptLogin();
                        return;
                    }
                }
            }
            dismissLoadingDialogOnUiThread();

            ToastUtils.show(app, resp.getRepMsg());
            // Clears the credentials that attemptLogin captured, so nothing from the failed
            // attempt is kept.
            account = "";
            password = "";
        }
    };

    @Override
    protected ViewBinding getViewBinding() {
        b = LoginActivityBinding.inflate(getLayoutInflater());
        return b;
    }

    @Override
    protected void initData() {
        b.toolbar.backButton.setOnClickListener(this::onBackClick);
        b.forgotText.setOnClickListener(this::onForgotPasswordClick);
        b.noAccountText.setOnClickListener(this::onRegisterClick);
        b.checkIcon.setOnClickListener(this::onRememberToggle);
        b.eyeButton.setOnClickListener(this::onPasswordVisibilityToggle);
        b.loginButton.setOnClickListener(this::onLoginButtonClick);
    }

    @Override
    protected void initView() {
        Spanned spanned = Html.fromHtml(getString(R.string.html_forgot_password), Html.FROM_HTML_MODE_LEGACY);
        b.forgotText.setText(spanned);
        String raw = getString(R.string.html_no_account);
        Spanned span = Html.fromHtml(raw, Html.FROM_HTML_MODE_LEGACY);
        b.noAccountText.setText(span);

        b.accountInput.addTextChangedListener(inputWatcher);
        b.passwordInput.addTextChangedListener(inputWatcher);
        // The password starts masked; onPasswordVisibilityToggle switches between the masked and
        // visible variants.
        b.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Pre-fills the last successful account. setText fires inputWatcher, but the button stays
        // disabled because readFlag starts false.
        String acct = PreferenceUtils.getInstance().getStringOrDefault("USER_ACCOUNT", "");
        b.accountInput.setText(acct);

        // The agreement text is built with both URLs inserted. Each URLSpan is swapped for a
        // ClickableSpan over the same range and flags, which opens the matching page in
        // WebViewActivity inside the app. A link that matches neither URL does nothing.
        spanned = Html.fromHtml(getString(R.string.html_agree_privacy, AppConfig.getPrivacyPolicyUrl(), AppConfig.getUserAgreementUrl()), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : spans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flag = builder.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (AppConfig.getPrivacyPolicyUrl().equals(url)) {
                        WebViewData data = new WebViewData(AppConfig.getPrivacyPolicyUrl(), getString(R.string.privacy_policy));
                        startActivityWithExtra(WebViewActivity.class, data);
                    } else if (AppConfig.getUserAgreementUrl().equals(url)) {
                        WebViewData data = new WebViewData(AppConfig.getUserAgreementUrl(), getString(R.string.user_agreement));
                        startActivityWithExtra(WebViewActivity.class, data);
                    }
                }
            }, start, end, flag);
            // Removes the original URLSpan so only the in-app handler reacts to a tap.
            builder.removeSpan(urlSpan);
        }
        b.privacyText.setLinksClickable(true);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        b.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        b.privacyText.setText(builder);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onForgotPasswordClick(View v) {
        // Finishes with a result string naming the chosen action, so the caller can tell
        // forgot-password from register.
        finishWithResult(getString(R.string.forgot_password));
    }

    private void onRegisterClick(View v) {
        finishWithResult(getString(R.string.register));
    }

    private void onRememberToggle(View v) {
        // The button state is recomputed on each toggle. The tip is hidden here when the box is
        // checked, and shown again by a login tap while it is unchecked.
        readFlag = !readFlag;
        refreshLoginButton();
        b.checkIcon.setSelected(readFlag);
        if (readFlag) b.privacyTipsText.setVisibility(View.INVISIBLE);
    }

    private void onPasswordVisibilityToggle(View v) {
        visibleFlag = !visibleFlag;
        b.eyeButton.setSelected(visibleFlag);
        b.passwordInput.setInputType(visibleFlag ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Puts the cursor back at the end of the text after the input type changes.
        b.passwordInput.setSelection(b.passwordInput.getText().length());
    }

    private void onLoginButtonClick(View v) {
        // The tip is shown even when the button is disabled, so a tap always explains what is
        // missing.
        if (!readFlag) b.privacyTipsText.setVisibility(View.VISIBLE);
        // A showing loading dialog means a request is already in progress, so repeated taps are
        // ignored.
        if (isLoadingShowing() || !enableFlag) return;
        attemptLogin();
    }

    private void attemptLogin() {
        // Drops any live mesh connection before logging in, but only when the Bluetooth permission
        // check passes.
        if (checkBluetoothPermission() && app.isMeshConnected()) {
            app.clearMeshConnection();
        }

        showLoadingDialog();
        String acct = b.accountInput.getText().toString().trim();
        String pwd = b.passwordInput.getText().toString().trim();
        // Email is tested first, so a string that passes both checks is sent as a mail login.
        if (ValidationUtils.isEmail(acct)) {
            account = acct;
            password = pwd;
            UserApi.loginByMail(acct, pwd, PreferenceUtils.getInstance().getDeviceId(), loginCallback);
        } else if (ValidationUtils.isPhone(acct)) {
            account = acct;
            password = pwd;
            UserApi.loginByPhone(acct, pwd, PreferenceUtils.getInstance().getDeviceId(), loginCallback);
        }
    }

    /**
     * Runs three checks in order: account format, the agreement flag, then password validity.
     * Failing any one disables the button. For example, a valid email with the box unchecked stops
     * at the second check, whatever the password is.
     */
    private void refreshLoginButton() {
        String acct = b.accountInput.getText().toString().trim();
        String passwd = b.passwordInput.getText().toString().trim();

        if (!ValidationUtils.isEmail(acct) && !ValidationUtils.isPhone(acct)) {
            b.loginButton.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            b.loginButton.setTextColor(getColor(R.color.white));
            enableFlag = false;
            return;
        }

        if (!readFlag) {
            b.loginButton.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            b.loginButton.setTextColor(getColor(R.color.white));
            enableFlag = false;
            return;
        }

        if (ValidationUtils.isPasswordValid(passwd) && readFlag) {
            b.loginButton.setBackground(getDrawable(R.drawable.bg_code_btn));
            b.loginButton.setTextColor(getColor(R.color.bgColor));
            enableFlag = true;
        } else {
            b.loginButton.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            b.loginButton.setTextColor(getColor(R.color.white));
            enableFlag = false;
        }
    }

    /**
     * Both input fields share this watcher, so every edit in either one recomputes the button
     * state.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is one-shot: it is cleared before the dialog is shown, so the forced-logout
        // notice appears only once.
        if (app.tokenErrorFlag) {
            app.tokenErrorFlag = false;

            MessageDialog dialog = new MessageDialog(this, getString(R.string.login_invalid), getString(R.string.force_quit_description), LoginActivity::dismissDialog);
            dialog.show();
        }
    }

    /**
     * Passed to MessageDialog as its callback; it only dismisses the dialog it receives.
     */
    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
