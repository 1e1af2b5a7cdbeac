/*
 * Runs a password reset screen that works through a verification code sent to an email address or
 * phone number. To get a code, onGetCodeClick checks the account format and sendVerificationCode
 * asks the server whether the account can be used. On approval, accountCheckCallback calls
 * verifyCodeSubmit, and its codeSentCallback starts a one-second Timer that counts
 * countdownSeconds down while the code button shows the remaining time. To reset, submitReset
 * checks the fields and calls the mail or phone endpoint, and resetCallback then saves the result
 * and closes the screen. The account, accountType and password fields carry values from each
 * request to its callback, and validateInputs reruns on every keystroke to update hints and the OK
 * button style.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.api2.UserApi;
import app.api2.VerificationApi;
import app.resources.AppConfig;
import app.ui.base.BaseActivity;
import app.ui.binding.ResetPasswordBinding;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.AccountEnabled;
import cn.fenvovan.light.bean.resp.AccountExistExtra;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.VeriCodeCountdown;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.utils.ValidationUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity {

    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;
    private Timer countdownTimer;
    /**
     * Fixed in this class and sent only with phone requests.
     */
    private String countryCode = "+86";
    private String account = "";
    private String password = "";
    private String accountType = "";
    private String verifyCode = "";
    /**
     * Zero means no countdown is running, and onGetCodeClick refuses new requests while it is
     * non-zero; the server sets it and the timer thread decrements it.
     */
    private int countdownSeconds = 0;
    ResetPasswordBinding binding;

    /**
     * Shared by all four input fields, so a change to any of them re-evaluates the whole form.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateInputs();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.btnOk.setOnClickListener(this::onSubmitClick);
        binding.btnGetCode.setOnClickListener(this::onGetCodeClick);
        binding.cbEye.setOnClickListener(this::onPasswordToggleClick);
        binding.cbEyeAgain.setOnClickListener(this::onConfirmToggleClick);
    }

    /**
     * Stores the trimmed account in the field that verifyCodeSubmit reads later. Email is tested
     * before phone, so input that matches both is treated as mail.
     */
    private void sendVerificationCode() {
        account = binding.etAccount.getText().toString().trim();
        if (ValidationUtils.isEmail(account)) {
            showLoadingDialogWithMessage(getString(R.string.sending));
            UserApi.checkEmailEnable(account, accountCheckCallback);
            accountType = "mail";
            return;
        } else if (ValidationUtils.isPhone(account)) {
            showLoadingDialogWithMessage(getString(R.string.sending));
            UserApi.checkPhoneEnable(account, countryCode, accountCheckCallback);
            accountType = "phone";
            return;
        }
        resetVerificationState();
        ToastUtils.showRes(this, R.string.hint_input_code);
    }

    /**
     * Status 1 sends the code at once, and status 2 shows the server message and clears state.
     * Status 3 first switches the configured host to the one the server names, then sends the
     * code.
     */
    ResponseCallback accountCheckCallback = (code, respSize, respData) -> {
        RespData resp = JsonUtils.fromJson(respData, RespData.class);
        if (!resp.isSuccess()) {
            ToastUtils.showError(app, resp.getRepMsg());
            resetVerificationState();
            return;
        }
        AccountEnabled obj = resp.getRepData(AccountEnabled.class);
        switch (obj.getStatus()) {
            case 1:
                verifyCodeSubmit();
                break;
            case 2:
                ToastUtils.showError(app, obj.getMessage());
                resetVerificationState();
                break;
            case 3:
                // The account exists on another host: switch to it before sending the code
                AccountExistExtra extra = obj.getExtra();
                if (extra == null || !extra.isExist())
                    return;
                AppConfig.setHostType(extra.getHost());
                verifyCodeSubmit();
                break;
        }
    };

    private void onBackClick(View src) {
        finish();
    }

    private void onSubmitClick(View src) {
        submitReset();
    }

    private void onGetCodeClick(View src) {
        // Blocks a second request while the loading dialog is up or a countdown is still running.
        if (isLoadingShowing() || countdownSeconds != 0) return;
        String account = binding.etAccount.getText().toString().trim();
        if (ValidationUtils.isEmail(account) || ValidationUtils.isPhone(account)) {
            sendVerificationCode();
            return;
        }
        ToastUtils.showRes(ResetPasswordActivity.this, R.string.account_format_error);
        // Marks the account field with the error background and a red hint.
        showAccountError(true);
    }


    private void onPasswordToggleClick(View src) {
        newPasswordVisible = !newPasswordVisible;
        binding.cbEye.setSelected(newPasswordVisible);
        // Keeps TYPE_TEXT_FLAG_MULTI_LINE in both states, matching how initView sets up this
        // field, unlike the confirm field.
        binding.etPassword.setInputType((newPasswordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT) | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        binding.etPassword.setSelection(binding.etPassword.getText().length());
    }

    private void onConfirmToggleClick(View src) {
        confirmPasswordVisible = !confirmPasswordVisible;
        binding.cbEyeAgain.setSelected(confirmPasswordVisible);
        binding.etPasswordAgain.setInputType(confirmPasswordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        binding.etPasswordAgain.setSelection(binding.etPasswordAgain.getText().length());
    }

    @Override
    protected void initView() {
        // One watcher is attached to all four fields, so editing any of them reruns
        // validateInputs.
        binding.etAccount.addTextChangedListener(inputWatcher);
        binding.etCode.addTextChangedListener(inputWatcher);
        binding.etPassword.addTextChangedListener(inputWatcher);
        binding.etPasswordAgain.addTextChangedListener(inputWatcher);

        binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        binding.etPasswordAgain.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        String account = "";
        // For a logged-in user the account field is hidden and the current account is shown as
        // text, preferring email over phone. The value is still written into the hidden field
        // below, and the send and submit paths read it from there.
        if (this.app.getUserInfo() != null) {
            binding.etAccount.setVisibility(View.GONE);
            binding.etPassword.setHint(R.string.new_password);
            binding.title.setText(R.string.reset_password);
            if (TextUtils.isEmpty(this.app.getUserInfo().getEmail()))
                account = this.app.getUserInfo().getMobilePhone();
            else
                account = this.app.getUserInfo().getEmail();
            binding.tvAccount.setText(getString(R.string.current_account_text, account));
        } else {
            binding.etAccount.setVisibility(View.VISIBLE);
            binding.etPassword.setHint(R.string.password_tips);
            binding.title.setText(R.string.reset_password);
            // Prefills the field with the account that resetCallback saved after the last
            // successful reset.
            account = PreferenceUtils.getInstance().getStringOrDefault("USER_ACCOUNT", "");
        }

        binding.etAccount.setText(account);
        // No timer exists yet at this point, so the button gets its enabled style.
        updateCodeButtonStyle();
    }

    /**
     * Runs on the UI thread once per tick. For example, a countdown of 60 shows 59 after the first
     * second; after 60 ticks it reaches 0, and the else branch stops the timer and restores the
     * label and style.
     */
    private void refreshCountdownButton() {
        if (countdownSeconds > 0) {
            binding.btnGetCode.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            binding.btnGetCode.setTextColor(getColor(R.color.white));
            String countdownText = getString(R.string.sent_countdown, countdownSeconds);
            binding.btnGetCode.setText(countdownText);
        } else {
            binding.btnGetCode.setText(R.string.get_verification_code);
            stopCountdownTimer();
            updateCodeButtonStyle();
        }
    }

    private void updateCodeButtonStyle() {
        // The enabled look depends only on whether a timer exists, not on countdownSeconds.
        boolean enabled = (countdownTimer == null);
        binding.btnGetCode.setBackground(getDrawable(enabled ?
                R.drawable.bg_code_btn : R.drawable.bg_code_btn_disable));
        binding.btnGetCode.setTextColor(getColor(enabled ? R.color.bgColor : R.color.white));
    }

    /**
     * Only sets the tip texts and the OK button style; it blocks nothing, because submitReset
     * repeats its own checks. The button gets the enabled style only when both passwords pass the
     * rules, match, and the trimmed code is exactly 6 characters; a 5-character code leaves it
     * styled as disabled.
     */
    private void validateInputs() {
        String password = binding.etPassword.getText().toString().trim();
        String passwordAgain = binding.etPasswordAgain.getText().toString().trim();

        if (ValidationUtils.isPasswordValid(password)) {
            binding.tvTips.setText("");
            if (passwordAgain.length() == 0)
                binding.tvTipsAgain.setText("");

            if (ValidationUtils.isPasswordValid(passwordAgain)) {
                binding.tvTipsAgain.setText("");
                if (!password.equals(passwordAgain)) {
                    binding.tvTips.setText("");
                    binding.tvTipsAgain.setText(R.string.inconsistent_passwords);
                    return;
                }
                binding.tvTips.setText("");
                binding.tvTipsAgain.setText("");

                if (binding.etCode.getText().toString().trim().length() == 6) {
                    binding.btnOk.setBackground(getDrawable(R.drawable.bg_code_btn));
                    binding.btnOk.setTextColor(getColor(R.color.bgColor));
                    return;
                }
                binding.btnOk.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
                binding.btnOk.setTextColor(getColor(R.color.white));
            } else {
                // A non-empty second entry that fails the rules is reported as a mismatch.
                if (passwordAgain.length() == 0)
                    binding.tvTipsAgain.setText("");
                else
                    binding.tvTipsAgain.setText(R.string.inconsistent_passwords);
            }
        } else {
            // An empty first field clears the tips, while a non-empty invalid one shows the
            // password rules.
            if (password.length() == 0) {
                binding.tvTips.setText("");
                if (passwordAgain.length() == 0)
                    binding.tvTipsAgain.setText("");
            } else {
                binding.tvTips.setText(R.string.password_roles);
            }
        }
    }

    /**
     * Clears the values verifyCodeSubmit depends on and closes the loading dialog from whatever
     * thread the callback runs on.
     */
    private void resetVerificationState() {
        accountType = "";
        account = "";
        dismissLoadingDialogOnUiThread();
    }

    /**
     * The locals shadow the fields of the same names. Checks run in a fixed order, and only the
     * first failure is shown: a valid email with code "1234" gets the hint_input_code toast and
     * sends no request.
     */
    private void submitReset() {
        int responseType = 0;
        String account = binding.etAccount.getText().toString().trim();
        String code = binding.etCode.getText().toString().trim();
        String password = binding.etPassword.getText().toString().trim();
        String passwordAgain = binding.etPasswordAgain.getText().toString().trim();

        String accountType = "";
        if (ValidationUtils.isEmail(account)) {
            accountType = "mail";
        } else if (ValidationUtils.isPhone(account)) {
            accountType = "phone";
        }

        if (accountType.equals("")) {
            responseType = R.string.account_format_error;
        } else if (code.length() < 6) {
            responseType = R.string.hint_input_code;
        } else if (!ValidationUtils.isPasswordValid(password)) {
            responseType = R.string.password_roles;
        } else if (!password.equals(passwordAgain)) {
            responseType = R.string.inconsistent_passwords;
        } else {
            if (accountType.equals("mail")) {
                showLoadingDialog();
                // Copied to the fields so resetCallback can save the account after the server
                // replies.
                this.account = account;
                this.password = password;
                UserApi.setPasswordByMail(account, code, password, resetCallback);
            } else if (accountType.equals("phone")) {
                showLoadingDialog();
                this.account = account;
                this.password = password;
                UserApi.setPasswordByPhone(account, code, password, resetCallback);
            }
            return;
        }
        ToastUtils.showRes(this, responseType);
    }

    /**
     * The dialog is dismissed first, so it closes whatever the outcome.
     */
    ResponseCallback resetCallback = (code, respSize, respData) -> {
        dismissLoadingDialogOnUiThread();
        RespData resp = JsonUtils.fromJson(respData, RespData.class);

        if (resp.isSuccess()) {
            ToastUtils.show(app, getString(R.string.successfully_modified));
            boolean isLoggedIn = (app.getUserInfo() != null);
            // Saved on success so a later visit while logged out can prefill the account field.
            PreferenceUtils.getInstance().put("USER_ACCOUNT", account);
            
            LoginData loginData = resp.getRepData(LoginData.class);
            // Only a user who was logged in and got a token back keeps the session, with the
            // stored user info and API token replaced. Every other success clears the saved user
            // info and finishes with the login string as the result.
            if (isLoggedIn && loginData != null && loginData.getToken() != null) {
                app.saveUserInfo(loginData.getInfo());
                ApiClient.getInstance().setTokenInfo(loginData.getToken());
                finishWithoutResult();
            } else {
                app.saveUserInfo(null);
                finishWithResult(this.getString(R.string.login));
            }
        } else {
            ToastUtils.showError(app, resp.getRepMsg());
            // Clears the values stored by submitReset so a failed attempt does not leave them
            // behind.
            this.account = "";
            this.password = "";
        }
    };

    /**
     * Chooses the channel from the accountType set in sendVerificationCode; with neither type set,
     * it shows a hint and clears state.
     */
    private void verifyCodeSubmit() {
        if (accountType.equals("mail")) {
            VerificationApi.sendMailCode(account, verifyCode, codeSentCallback);
        } else if (accountType.equals("phone")) {
            VerificationApi.sendPhoneCode(account, countryCode, verifyCode, codeSentCallback);
        } else {
            ToastUtils.showRes(this, R.string.hint_input_code);
            resetVerificationState();
        }
    }

    /**
     * With a countdown of 0 from the server, the timer still starts; the first tick makes it -1,
     * refreshCountdownButton takes its else branch, and stopCountdownTimer resets it to 0.
     */
    ResponseCallback codeSentCallback = (code, respSize, respData) -> {
        RespData resp = JsonUtils.fromJson(respData, RespData.class);

        if (resp.isSuccess()) {
            dismissLoadingDialogOnUiThread();
            VeriCodeCountdown obj = resp.getRepData(VeriCodeCountdown.class);
            countdownSeconds = obj.getCountdown();
            startCountdownTimer();
        } else {
            ToastUtils.showError(app, resp.getRepMsg());
            resetVerificationState();
        }
    };

    /**
     * The TimerTask runs on a background thread, so view updates are posted to the UI thread.
     */
    private void runCountdownRefreshOnUi() {
        runOnUiThread(this::refreshCountdownButton);
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Assigns the binding field that initView and initData dereference.
        binding = ResetPasswordBinding.inflate(getLayoutInflater());
        return binding;
    }

    private void showAccountError(boolean isError) {
        if (isError) {
            binding.etAccount.setBackground(getResources().getDrawable(R.drawable.bg_reg_login_editor_err, null));
            binding.etAccount.setHintTextColor(getResources().getColor(R.color.red, null));
        } else {
            binding.etAccount.setBackground(getResources().getDrawable(R.drawable.bg_reg_login_editor, null));
            binding.etAccount.setHintTextColor(getResources().getColor(R.color.color808080, null));
        }
    }

    /**
     * Stops any running timer first so only one counts at a time. The first tick comes after 1000
     * ms and each later tick 1000 ms apart, with the decrement done on the timer thread.
     */
    private void startCountdownTimer() {
        stopCountdownTimer();
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                runCountdownRefreshOnUi();
            }
        }, 1000, 1000);
    }

    /**
     * Setting the timer to null is what updateCodeButtonStyle reads as enabled; the seconds and
     * label are reset here too, so both the end of a countdown and onDestroy leave the button
     * consistent.
     */
    private void stopCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
            countdownSeconds = 0;
            binding.btnGetCode.setText(R.string.get_verification_code);
            updateCodeButtonStyle();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick posts view updates after the activity is destroyed.
        stopCountdownTimer();
        super.onDestroy();
    }
}
