/*
 * Runs a sign-up screen where the user enters an account, requests a verification code, types a
 * password twice, accepts the agreements and submits. The account is an email address, or also a
 * phone number when the app language is "zh". Requesting a code takes two network steps:
 * sendVerificationCode checks that the account is available, then sendCodeCallback hands off to
 * verifyAccountCode, and verifyCallback starts a countdown with the number of seconds the server
 * returns. Submitting runs the same checks again, calls UserApi, and registerCallback stores the
 * login and closes the screen. The fields account, accountType and countdown carry state between
 * the click handlers, the network callbacks and the timer thread.
 */
package cn.fenvovan.light.ui.activity.mobile;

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

import app.resources.AppConfig;
import app.ui.base.BaseActivity;
import app.ui.binding.RegisterActivityBinding;
import app.api.ApiClient;
import app.api.ResponseCallback;
import app.api2.UserApi;
import app.api2.VerificationApi;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.WebViewData;
import cn.fenvovan.light.bean.event.LoginEvent;
import cn.fenvovan.light.bean.resp.AccountEnabled;
import cn.fenvovan.light.bean.resp.LoginData;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.bean.resp.VeriCodeCountdown;
import cn.fenvovan.light.bean.type.HostType;
import cn.fenvovan.light.ui.activity.WebViewActivity;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.PreferenceUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import androidx.viewbinding.ViewBinding;

public class RegisterActivity extends BaseActivity {
    /**
     * Assigned in getViewBinding; every other method reads it, so it must be set before initData
     * or initView runs.
     */
    RegisterActivityBinding binding;
    /**
     * agreed controls the register button's look, and submitRegistration refuses to submit while
     * it is false.
     */
    private boolean passwordVisible=false, confirmPasswordVisible=false, agreed=false;
    /**
     * countryCode is fixed at "+86" and is sent with every phone request; account and accountType
     * are written by sendVerificationCode and read later by the verification callbacks.
     */
    private String countryCode="+86", account = "", password = "", accountType = "", verifyCode = "";
    /**
     * A non-null timer means a countdown is running, and updateSendCodeButton keeps the code
     * button looking disabled while it is.
     */
    private Timer countdownTimer;
    /**
     * Seconds left before another code may be requested; onSendCodeClick does nothing while it is
     * nonzero.
     */
    private int countdown = 0;


    /**
     * One watcher is shared by all four inputs, so any edit re-evaluates both the send-code button
     * and the register button.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateSendCodeButton();
            updateRegisterButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected ViewBinding getViewBinding() {
        binding = RegisterActivityBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initData() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.tvExisting.setOnClickListener(this::onLoginClick);
        binding.btnRegister.setOnClickListener(this::onRegisterClick);
        binding.btnGetCode.setOnClickListener(this::onSendCodeClick);
        binding.ivCb.setOnClickListener(this::onAgreeClick);
        binding.cbEye.setOnClickListener(this::onPasswordVisibilityClick);
        binding.cbEyeAgain.setOnClickListener(this::onConfirmVisibilityClick);
    }

    @Override
    protected void initView() {
        binding.tvExisting.setText(Html.fromHtml(getString(R.string.html_existing_account), Html.FROM_HTML_MODE_LEGACY));

        binding.etAccount.addTextChangedListener(textWatcher);
        binding.etCode.addTextChangedListener(textWatcher);
        binding.etPassword.addTextChangedListener(textWatcher);
        binding.etPasswordAgain.addTextChangedListener(textWatcher);

        // Both password fields start masked, and the eye toggles switch them between masked and
        // visible.
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The format string receives both URLs, and the loop swaps each URLSpan for a
        // ClickableSpan over the same range with the same flags. A tap then opens WebViewActivity
        // inside the app instead of the URL's default handling. A URL that matches neither
        // configured address does nothing when tapped.
        Spanned text = Html.fromHtml(getString(R.string.html_agree_privacy, AppConfig.getPrivacyPolicyUrl(), AppConfig.getUserAgreementUrl()), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        URLSpan[] urlSpans = ssb.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            ClickableSpan networkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (AppConfig.getPrivacyPolicyUrl().equals(url)){
                        RegisterActivity.this.startActivityWithExtra(WebViewActivity.class, new WebViewData(AppConfig.getPrivacyPolicyUrl(), RegisterActivity.this.getString(R.string.privacy_policy)));
                    }else if (AppConfig.getUserAgreementUrl().equals(url)){
                        RegisterActivity.this.startActivityWithExtra(WebViewActivity.class, new WebViewData(AppConfig.getUserAgreementUrl(), RegisterActivity.this.getString(R.string.user_agreement)));
                    }
                }
            };
            ssb.setSpan(networkSpan, start, end, flags);
            ssb.removeSpan(urlSpan);
        }

        binding.tvPrivacy.setLinksClickable(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the link text
        // does not respond.
        binding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvPrivacy.setText(ssb);
    }

    private void onBackClick(View view){
        finish();
    }
    private void onLoginClick(View view){
        finishWithResult(getString(R.string.login));
    }
    private void onRegisterClick(View view){
        // The loading dialog serves as an in-flight guard, so taps are ignored while a request is
        // running.
        if(!isLoadingShowing()){
            submitRegistration();
        }
    }

    private void onSendCodeClick(View view){
        if(isLoadingShowing()){
            return;
        }
        if(countdown != 0){
            return;
        }

        String accText = binding.etAccount.getText().toString().trim();
        // Under "zh" either an email or a phone number is accepted; otherwise only an email is. A
        // rejected account gets a toast and the red input style, which stays until the next edit.
        if (AppConfig.language.equals("zh")){
            if (!ValidationUtils.isValidEmail(accText) && !ValidationUtils.isValidPhone(accText)){
                ToastUtils.showToastRes(this, R.string.account_format_error);
                setAccountInputError(true);
                return;
            }
        }else {
            if (!ValidationUtils.isValidEmail(accText)){
                ToastUtils.showToastRes(this, R.string.account_format_error);
                setAccountInputError(true);
                return;
            }
        }

        // sendVerificationCode reads and classifies the account again and stores it for the
        // callbacks.
        sendVerificationCode();
    }

    private void onAgreeClick(View view){
        // The privacy warning is hidden when the box is checked. It is shown again only by
        // submitRegistration, so unchecking the box does not bring it back.
        agreed = !agreed;
        updateRegisterButton();
        binding.ivCb.setSelected(agreed);
        if(agreed){
            binding.tvPrivacyTips.setVisibility(View.INVISIBLE);
        }

    }
    private void onPasswordVisibilityClick(View view){
        passwordVisible = !passwordVisible;
        binding.cbEye.setSelected(passwordVisible);
        // Changing the input type switches between visible and masked text, and setSelection puts
        // the cursor back at the end afterwards.
        binding.etPassword.setInputType(passwordVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        binding.etPassword.setSelection(binding.etPassword.getText().length());
    }

    private void onConfirmVisibilityClick(View view){
        confirmPasswordVisible = !confirmPasswordVisible;
        binding.cbEyeAgain.setSelected(confirmPasswordVisible);
        binding.etPasswordAgain.setInputType(confirmPasswordVisible ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        binding.etPasswordAgain.setSelection(binding.etPasswordAgain.getText().length());
    }

    /**
     * Runs on the UI thread once per timer tick. With a server value of 60, ticks show 59 down to
     * 1, and the tick that reaches 0 takes the else branch. A server value of 0 reaches -1 on the
     * first tick and also takes the else branch.
     */
    private void updateCountdownButton(){
        if(countdown > 0){
            binding.btnGetCode.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            binding.btnGetCode.setTextColor(getColor(R.color.white));
            binding.btnGetCode.setText(getString(R.string.sent_countdown, countdown));
        }else{
            binding.btnGetCode.setText(R.string.get_verification_code);
            stopCountdown();
            updateSendCodeButton();
        }
    }

    /**
     * Called on every text change, so the red account style set by onSendCodeClick is cleared as
     * soon as the user edits again. The button looks enabled only when the account is valid and no
     * timer is running. It stays clickable either way, because onSendCodeClick repeats the checks.
     */
    private void updateSendCodeButton(){
        //获取文本内容
        String accText = binding.etAccount.getText().toString().trim();
        boolean accountValid = false;
        if (AppConfig.language.equals("zh")){
            accountValid = ValidationUtils.isValidEmail(accText) || ValidationUtils.isValidPhone(accText);
        }else {
            accountValid = ValidationUtils.isValidEmail(accText);
        }

        setAccountInputError(false);

        binding.btnGetCode.setBackground(getDrawable((accountValid && countdownTimer == null) ? R.drawable.bg_code_btn : R.drawable.bg_code_btn_disable));
        binding.btnGetCode.setTextColor(getColor((accountValid && countdownTimer == null) ? R.color.bgColor : R.color.white));
    }

    /**
     * Checks proceed in order: password rules, confirmation rules, equality, then agreement and
     * code length. Each failure shows its tip and returns. The register button's look is changed
     * only after both passwords pass and match.
     */
    private void updateRegisterButton(){
        String password = binding.etPassword.getText().toString().trim();
        String passwordAgain = binding.etPasswordAgain.getText().toString().trim();

        if(!ValidationUtils.isValidPassword(password)){
            if (password.length() == 0){
                binding.tvTips.setText("");
                if(passwordAgain.length() == 0){
                    binding.tvTipsAgain.setText("");
                }
            } else{
                binding.tvTips.setText(R.string.password_roles);
            }
            return;
        }else {
            binding.tvTips.setText("");
            if (passwordAgain.length() == 0){
                binding.tvTipsAgain.setText("");
            }
        }

        // A confirmation that fails the password rules shows the "inconsistent" tip, the same tip
        // as a mismatch.
        if(!ValidationUtils.isValidPassword(passwordAgain)){
            if (passwordAgain.length() == 0){
                binding.tvTipsAgain.setText("");
            }else {
                binding.tvTipsAgain.setText(R.string.inconsistent_passwords);
            }
            return;
        }else {
            binding.tvTipsAgain.setText("");
        }

        if(!password.equals(passwordAgain)){
            binding.tvTips.setText("");
            binding.tvTipsAgain.setText(R.string.inconsistent_passwords);
            return;
        } else {
            binding.tvTips.setText("");
            binding.tvTipsAgain.setText("");
        }

        String code = binding.etCode.getText().toString().trim();
        // This check requires exactly six characters; submitRegistration rejects only codes
        // shorter than six.
        if(!agreed || code.length() != 6) {
            binding.btnRegister.setBackground(getDrawable(R.drawable.bg_code_btn_disable));
            binding.btnRegister.setTextColor(getColor(R.color.white));
            return;
        }

        binding.btnRegister.setBackground(getDrawable(R.drawable.bg_code_btn));
        binding.btnRegister.setTextColor(getColor(R.color.bgColor));
    }

    /**
     * The register button is always clickable, so every check is repeated here. The local
     * accountType hides the field of the same name, which leaves the send-code state untouched.
     */
    private void submitRegistration(){
        if(!agreed){
            binding.tvPrivacyTips.setVisibility(View.VISIBLE);
            return;
        }
        String accText = binding.etAccount.getText().toString().trim();
        String code = binding.etCode.getText().toString().trim();
        String password = binding.etPassword.getText().toString().trim();

        String accountType = "";
        // Email is tested first, so input that is valid as both is treated as mail. Mail keeps
        // ApiClient's current host type, while phone forces HostType.china. Unlike
        // onSendCodeClick, this check does not depend on the language.
        if(ValidationUtils.isValidEmail(accText)){
            AppConfig.setHostType(ApiClient.getInstance().getHostType());
            accountType = "mail";
        }else if(ValidationUtils.isValidPhone(accText)){
            AppConfig.setHostType(HostType.china);
            accountType = "phone";
        }else{
            accountType = "";
        }

        if(accountType.equals("")){
            ToastUtils.showToastRes(this, R.string.account_format_error);
            return;
        }

        if(code.length() <6){
            ToastUtils.showToastRes(this, R.string.hint_input_code);
            return;
        }

        if(!ValidationUtils.isValidPassword(password)){
            ToastUtils.showToastRes(this, R.string.password_roles);
            return;
        }

        String passwordAgain = binding.etPasswordAgain.getText().toString().trim();
        if(!password.equals(passwordAgain)){
            ToastUtils.showToastRes(this, R.string.inconsistent_passwords);
            return;
        }

        if(accountType.equals("mail")){
            showLoadingDialogWithMessage(getString(R.string.registering));
            // Kept on the fields so that registerCallback can save the account after a successful
            // registration.
            this.account = accText;
            this.password = password;
            UserApi.registerByMail(accText, code, password, null, PreferenceUtils.getInstance().getDeviceId(), registerCallback);
        }else if(accountType.equals("phone")){
            showLoadingDialogWithMessage(getString(R.string.registering));
            this.account = accText;
            this.password = password;
            UserApi.registerByPhone(accText, countryCode, code, password, null, PreferenceUtils.getInstance().getDeviceId(), registerCallback);
        }
    }

    /**
     * Clears the pending send-code state and closes the dialog, which can be called from a network
     * callback thread. countdown is left unchanged.
     */
    private void resetVerifyState(){
        accountType = "";
        account = "";
        dismissLoadingDialogOnUiThread();
    }

    /**
     * Second step of sending a code, reached only after the availability check succeeds. It relies
     * on accountType having been set by sendVerificationCode and sets the host type the same way
     * submitRegistration does.
     */
    private void verifyAccountCode() {
        if(accountType.equals("mail")){
            AppConfig.setHostType(ApiClient.getInstance().getHostType());
            VerificationApi.sendMailCode(account, verifyCode, verifyCallback);
        }else if(accountType.equals("phone")){
            AppConfig.setHostType(HostType.china);
            VerificationApi.sendPhoneCode(account, countryCode, verifyCode, verifyCallback);
        }else{
            ToastUtils.showToastRes(this, R.string.hint_input_code);
            resetVerifyState();
        }
    }

    /**
     * First step: classifies the account, shows the dialog and asks the server whether the account
     * is available. The dialog stays open until verifyCallback or resetVerifyState closes it.
     */
    private void sendVerificationCode(){
        account = binding.etAccount.getText().toString().trim();
        if(ValidationUtils.isValidEmail(account)){
            accountType = "mail";
            showLoadingDialogWithMessage(getString(R.string.sending));
            UserApi.checkEmailEnable(account, sendCodeCallback);
        }else if(ValidationUtils.isValidPhone(account)){
            accountType = "phone";
            showLoadingDialogWithMessage(getString(R.string.sending));
            UserApi.checkPhoneEnable(account, countryCode, sendCodeCallback);
        }else{
            resetVerifyState();
            ToastUtils.showToastRes(this, R.string.hint_input_code);
        }
    }


    /**
     * The dialog is dismissed first, so every outcome closes it. On success the token and user
     * info are stored, the account is saved under "USER_ACCOUNT", a LoginEvent is posted on
     * EventBus for subscribers, and the screen closes. On failure the server message is shown and
     * the saved account and password are cleared.
     */
    ResponseCallback registerCallback = (tag, time, response) ->{
        dismissLoadingDialogOnUiThread();
        RespData respData = JsonUtils.fromJson(response, RespData.class);
        if(respData.isSuccess()){
            LoginData loginData = respData.getRepData(LoginData.class);
            ApiClient.getInstance().setTokenInfo(loginData.getToken());
            app.saveUserInfo(loginData.getInfo());
            PreferenceUtils.getInstance().putString("USER_ACCOUNT", account);
            EventBus.getDefault().post(new LoginEvent(LoginEvent.Status.LOGIN_SUCCESS, respData.getRepMsg()));
            finishWithoutResult();
        }else {
            ToastUtils.showToast(this.app, respData.getRepMsg());
            account = "";
            password = "";
        }

    };
    /**
     * On success the server's countdown value seeds the timer, which runs startCountdown from this
     * callback. On failure the server message is shown and the send-code state is reset.
     */
    ResponseCallback verifyCallback = (tag, time, response) ->{
        RespData respData = JsonUtils.fromJson(response, RespData.class);

        if(respData.isSuccess()){
            dismissLoadingDialogOnUiThread();
            VeriCodeCountdown data = respData.getRepData(VeriCodeCountdown.class);
            countdown = data.getCountdown();
            startCountdown();
        }else{
            ToastUtils.showToast(this.app, respData.getRepMsg());
            resetVerifyState();
        }

    };

    ResponseCallback sendCodeCallback = (tag, time, response) -> {
        RespData respData = JsonUtils.fromJson(response, RespData.class);
        if(respData.isSuccess()){
            AccountEnabled data = respData.getRepData(AccountEnabled.class);
            // Only a status of 2 goes on to request the code; any other status shows the server's
            // message and resets the state.
            if(data.getStatus() == 2){

                verifyAccountCode();
            }else {
                ToastUtils.showToast(this.app, data.getMessage());
                resetVerifyState();
            }
        }else{
            ToastUtils.showToast(this.app, respData.getRepMsg());
            resetVerifyState();
        }
    };

    /**
     * Switches the account field between the error style (red hint) and the normal style (grey
     * hint).
     */
    private void setAccountInputError(boolean isError) {
        if (isError) {
            binding.etAccount.setBackground(getResources().getDrawable(R.drawable.bg_reg_login_editor_err, null));
            binding.etAccount.setHintTextColor(getResources().getColor(R.color.red, null));
        } else {
            binding.etAccount.setBackground(getResources().getDrawable(R.drawable.bg_reg_login_editor, null));
            binding.etAccount.setHintTextColor(getResources().getColor(R.color.color808080, null));
        }
    }

    private void startCountdown() {
        // Any previous timer is stopped first, so only one timer ticks at a time.
        stopCountdown();
        countdownTimer = new Timer();
        // The first tick comes after one second and then one per second, on the Timer's own
        // thread. The decrement happens there, and the view update is posted to the UI thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                postCountdownUpdate();
            }
        }, 1000, 1000);
    }

    private void postCountdownUpdate() {
        runOnUiThread(this::updateCountdownButton);
    }

    /**
     * Does nothing when no timer exists. Otherwise it cancels the timer and resets countdown to 0.
     * countdownTimer must be null before updateSendCodeButton runs, because that method uses a
     * null timer to choose the enabled look.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
            countdown = 0;
            binding.btnGetCode.setText(R.string.get_verification_code);
            updateSendCodeButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that no further ticks post updates to the views of a destroyed
        // activity.
        stopCountdown();
        super.onDestroy();
    }
}
