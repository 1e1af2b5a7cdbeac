/*
 * Entry screen with login and register buttons; each one opens the matching screen through one
 * shared result launcher, picking the pad or mobile class from app.isPadMode. If the caller passed
 * an extra naming a page title, that page opens as soon as the view is set up. When a launched
 * screen returns RESULT_OK with a title extra, the matching page opens next. A RESULT_OK with no
 * extra opens the home screen and closes this one.
 */
package cn.fenvovan.light.ui.activity.mobile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import cn.fenvovan.light.R;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import cn.fenvovan.light.ui.activity.pad.LoginPadActivity;
import cn.fenvovan.light.ui.activity.pad.RegisterPadActivity;
import cn.fenvovan.light.ui.activity.pad.ResetPasswordPadActivity;

import app.ui.base.BaseActivity;
import app.ui.binding.LoginBaseBinding;
import androidx.viewbinding.ViewBinding;

public class LoginBaseActivity extends BaseActivity {
    LoginBaseBinding b;
    private ActivityResultLauncher<Intent> resultLauncher;

    @Override
    protected ViewBinding getViewBinding() {
        // The binding is kept in b so the click handlers set up in initData can reach the buttons.
        b = LoginBaseBinding.inflate(getLayoutInflater());
        return b;
    }

    @Override
    protected void initData() {
        b.loginButton.setOnClickListener(this::onLoginClick);
        b.registerButton.setOnClickListener(this::onRegisterClick);
    }

    @Override
    protected void initView() {
        // Registration must come before openPageByTitle below, which may launch through
        // resultLauncher at once; the button handlers also launch through it.
        resultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::handleActivityResult);

        String raw = getCallerExtra();
        if (!TextUtils.isEmpty(raw)) {
            openPageByTitle(raw);
        }
    }

    private void onLoginClick(View v) {
        Intent intent = new Intent(this, app.isPadMode ? LoginPadActivity.class : LoginActivity.class);
        resultLauncher.launch(intent);
    }

    private void onRegisterClick(View v) {
        Intent intent = new Intent(this, app.isPadMode ? RegisterPadActivity.class : RegisterActivity.class);
        resultLauncher.launch(intent);
    }

    /**
     * Only RESULT_OK is acted on, so a cancelled login or register leaves this screen showing.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String raw = getExtraFromIntent(result.getData());
            if (!TextUtils.isEmpty(raw)) {
                openPageByTitle(raw);
            } else {
                // finish follows starting home, so this screen leaves the back stack once login is
                // done.
                startActivityNoExtra(app.isPadMode ? HomePadActivity.class : HomeActivity.class);
                finish();
            }
        }
    }

    /**
     * The title is compared with localized string resources, so a caller must pass the text in the
     * current language. For example, a title equal to R.string.forgot_password opens the
     * reset-password screen, and a title that matches none of the three strings does nothing.
     */
    private void openPageByTitle(String title) {
        if (title.equals(getString(R.string.register))) {
            Intent intent = new Intent(this, app.isPadMode ? RegisterPadActivity.class : RegisterActivity.class);
            resultLauncher.launch(intent);
        } else if (title.equals(getString(R.string.login))) {
            Intent intent = new Intent(this, app.isPadMode ? LoginPadActivity.class : LoginActivity.class);
            resultLauncher.launch(intent);
        } else if (title.equals(getString(R.string.forgot_password))) {
            Intent intent = new Intent(this, app.isPadMode ? ResetPasswordPadActivity.class : ResetPasswordActivity.class);
            resultLauncher.launch(intent);
        } else {
            return;
        }
    }
}
