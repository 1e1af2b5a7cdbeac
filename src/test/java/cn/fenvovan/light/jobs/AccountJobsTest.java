/*
 * Robolectric tests that drive the account screens through AppRig, typing, clicking and waiting on
 * views and toasts the way a user would, and tearDown stops AppRig after each test. Several tests
 * rely on signIn, which submits a wrong password, checks that it is refused, then submits the
 * right one. Screen changes are followed with AppRig's startForResult, returnResult and next, or
 * with the started helper, which polls the intents an activity launched. kept opens the app's
 * SQLite database and checks that no password ended up in stored preferences. The _pad tests
 * repeat phone flows under the PAD screen qualifier.
 */
package cn.fenvovan.light.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Predicate;

import app.resources.AppConfig;
import cn.fenvovan.light.AppRig;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.Screens;
import cn.fenvovan.light.ui.activity.SplashActivity;
import cn.fenvovan.light.ui.activity.WebViewActivity;
import cn.fenvovan.light.ui.activity.mobile.AccountSecurityActivity;
import cn.fenvovan.light.ui.activity.mobile.HomeActivity;
import cn.fenvovan.light.ui.activity.mobile.LoginActivity;
import cn.fenvovan.light.ui.activity.mobile.LoginBaseActivity;
import cn.fenvovan.light.ui.activity.mobile.ResetPasswordActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import cn.fenvovan.light.ui.activity.pad.LoginBasePadActivity;

/**
 * Area A, the account: log in, register, reset the password, stay signed in, log out, name and
 * avatar, delete the account, privacy consent and the web pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String PASSWORD = "Abc123456";
    /**
     * A Robolectric resource qualifier for an 800dp by 600dp screen, under which the login leads
     * to HomePadActivity.
     */
    private static final String PAD = "w800dp-h600dp";

    @After
    public void tearDown() {
        // Runs after every test, so each test starts from its own login.
        AppRig.stop();
    }

    @Test
    public void a1_loginWithPassword() throws Exception {
        // ACCOUNT signs in first and another account signs in after it, so the later sign-in must
        // pick the typed account rather than the most recent one.
        AppRig.signOut(AppRig.login(ACCOUNT, PASSWORD));
        Activity other = AppRig.login("second@example.com", "Second123");
        assertEquals("User 2", text(other, R.id.etName));
        Activity base = AppRig.signOut(other);
        // a wrong password is refused; the right one signs in that account, not the latest
        Activity home = signIn(base, ACCOUNT, "Wrong1234", PASSWORD);
        assertTrue(home instanceof HomeActivity);
        // the drawer shows the signed-in account
        assertEquals("User 1", text(home, R.id.etName));
        // the phone keeps no copy of the password
        assertFalse(kept(PASSWORD));
    }

    @Test
    public void rules_consentIsRequired() throws Exception {
        AppRig.api();
        // declining the privacy policy closes the app at the splash screen
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRig.idle(1500);
        // Clicks btnConfirm on whatever dialog is showing once the wait is over.
        AppRig.click(AppRig.dialog(), R.id.btnConfirm);
        assertTrue(splash.isFinishing());
        // agreeing goes on; the login button asks for the privacy box first and sends nothing
        Activity base = AppRig.launch();
        // The privacy box (ivCb) is never ticked in this test, unlike in signIn.
        AppRig.click(base, R.id.btnLogin);
        Activity login = AppRig.startForResult(base);
        AppRig.type(login, R.id.etAccount, ACCOUNT);
        AppRig.type(login, R.id.etPassword, PASSWORD);
        AppRig.click(login, R.id.btnLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvPrivacyTips).getVisibility());
        // The wait gives any login that might have been sent time to finish; the screen still
        // being open shows that none did.
        AppRig.idle(1000);
        assertFalse(login.isFinishing());
    }

    @Test
    public void a2_registerWithCode() throws Exception {
        Activity base = AppRig.launch();
        AppRig.click(base, R.id.btnRegister);
        Activity register = AppRig.startForResult(base);
        AppRig.type(register, R.id.etAccount, "new@example.com");
        // AppRig.mailed is given the get-code button and returns the code sent to that address,
        // which is typed in below.
        String code = AppRig.mailed("new@example.com", register.findViewById(R.id.btnGetCode));
        // the code is on its way: the button counts down
        String getCode = register.getString(R.string.get_verification_code);
        assertTrue(AppRig.waitFor(() -> !text(register, R.id.btnGetCode).equals(getCode), 10));
        AppRig.type(register, R.id.etCode, code);
        AppRig.type(register, R.id.etPassword, PASSWORD);
        // a mistyped confirmation registers nothing
        AppRig.type(register, R.id.etPasswordAgain, PASSWORD + "x");
        // Ticks the privacy box so that the refusal that follows comes from the mismatch alone.
        AppRig.click(register, R.id.ivCb);
        AppRig.click(register, R.id.btnRegister);
        AppRig.idle(1000);
        assertFalse(register.isFinishing());
        assertEquals(register.getString(R.string.inconsistent_passwords), ShadowToast.getTextOfLatestToast());
        AppRig.type(register, R.id.etPasswordAgain, PASSWORD);
        AppRig.click(register, R.id.btnRegister);
        assertTrue(AppRig.waitFor(register::isFinishing, 20));
        // Hands the register screen's result back to base and returns the screen that opens next.
        Activity home = AppRig.returnResult(base, register);
        assertTrue(home instanceof HomeActivity);
        assertEquals("User 1", text(home, R.id.etName));
        assertFalse(kept(PASSWORD));
    }

    @Test
    public void a3_resetPasswordWithCode() throws Exception {
        // signed out, the login screen's "forgot password" link opens the reset screen
        Activity base = AppRig.signOut(AppRig.login(ACCOUNT, PASSWORD));
        AppRig.click(base, R.id.btnLogin);
        Activity login = AppRig.startForResult(base);
        AppRig.click(login, R.id.tvForgot);
        // The reset screen is what base opens next once the login screen has returned its result.
        Activity reset = AppRig.returnResult(base, login);
        assertTrue(reset instanceof ResetPasswordActivity);
        // The reset screen arrives with the account already filled in.
        assertEquals(ACCOUNT, text(reset, R.id.etAccount));
        String code = AppRig.mailed(ACCOUNT, reset.findViewById(R.id.btnGetCode));
        String getCode = reset.getString(R.string.get_verification_code);
        assertTrue(AppRig.waitFor(() -> !text(reset, R.id.btnGetCode).equals(getCode), 10));
        AppRig.type(reset, R.id.etCode, code);
        AppRig.type(reset, R.id.etPassword, "Xyz987654");
        AppRig.type(reset, R.id.etPasswordAgain, "Xyz987654");
        AppRig.click(reset, R.id.btnOk);
        assertTrue(AppRig.waitFor(reset::isFinishing, 20));
        assertEquals(reset.getString(R.string.successfully_modified), ShadowToast.getTextOfLatestToast());
        // with no session from the reset, the user signs in again: the old password is refused, the new one signs in
        assertTrue(AppRig.returnResult(base, reset) instanceof LoginActivity);
        AppRig.back(base);
        // The old password now plays the wrong one, so it must be refused before the new one signs
        // in.
        assertEquals("User 1", text(signIn(base, ACCOUNT, PASSWORD, "Xyz987654"), R.id.etName));
    }

    @Test
    public void a3_resetPasswordSignedIn() throws Exception {
        // signed in, Account and security, Reset password: the new password is set and the session stays
        Activity home = AppRig.login(ACCOUNT, PASSWORD);
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuSecurity);
        AccountSecurityActivity security = AppRig.next(home, AccountSecurityActivity.class);
        AppRig.click(security, R.id.itemResetPwd);
        ResetPasswordActivity reset = AppRig.next(security, ResetPasswordActivity.class);
        AppRig.type(reset, R.id.etCode, AppRig.mailed(ACCOUNT, reset.findViewById(R.id.btnGetCode)));
        AppRig.type(reset, R.id.etPassword, "Xyz987654");
        AppRig.type(reset, R.id.etPasswordAgain, "Xyz987654");
        AppRig.click(reset, R.id.btnOk);
        assertTrue(AppRig.waitFor(reset::isFinishing, 20));
        // The session survives the reset here, unlike the signed-out reset above.
        assertNotNull(app().getUserInfo());
        assertFalse(kept("Xyz987654"));
    }

    @Test
    public void a4_staySignedInUntilTheSessionEnds() throws Exception {
        AppRig.login(ACCOUNT, PASSWORD);
        // started again, the saved session signs in by token and goes straight home
        assertTrue(AppRig.launch() instanceof HomeActivity);
        // the server drops every session (restarted): the next token check leads to the login screen
        AppRig.restartApi();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash screen to launch LoginBaseActivity, skipping any other screen it
        // starts.
        Intent loginBase = started(splash, screen(LoginBaseActivity.class));
        assertEquals("login invalid", ShadowToast.getTextOfLatestToast());
        Activity base = AppRig.start(loginBase);
        // A login screen on the relaunched login base shows that the saved session was not used.
        assertTrue(AppRig.startForResult(base) instanceof LoginActivity);
        assertNull(app().getUserInfo());
    }

    @Test
    public void a5_logout() throws Exception {
        Activity home = AppRig.login(ACCOUNT, PASSWORD);
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuLogout);
        // The phone's logout dialog confirms with click_delete, the pad's with click_confirm.
        AppRig.click(AppRig.dialog(), R.id.click_delete);
        AppRig.next(home, LoginBaseActivity.class);
        // the session is gone: the next start asks for a login
        assertTrue(AppRig.launch() instanceof LoginBaseActivity);
    }

    @Test
    @Config(qualifiers = PAD)
    public void a5_logout_pad() throws Exception {
        Activity home = AppRig.login(ACCOUNT, PASSWORD);
        assertTrue(home instanceof HomePadActivity);
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuLogout);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.next(home, LoginBasePadActivity.class);
        assertNull(app().getUserInfo());
    }

    @Test
    public void a6_changeName() throws Exception {
        changeName(AppRig.login(ACCOUNT, PASSWORD));
    }

    @Test
    @Config(qualifiers = PAD)
    public void a6_changeName_pad() throws Exception {
        changeName(AppRig.login(ACCOUNT, PASSWORD));
    }

    @Test
    public void a7_changeAvatar() throws Exception {
        changeAvatar(AppRig.login(ACCOUNT, PASSWORD));
    }

    @Test
    @Config(qualifiers = PAD)
    public void a7_changeAvatar_pad() throws Exception {
        changeAvatar(AppRig.login(ACCOUNT, PASSWORD));
    }

    @Test
    public void a8_deleteAccountAndCancel() throws Exception {
        Activity home = AppRig.login(ACCOUNT, PASSWORD);
        AppRig.drawer(home);
        AppRig.click(home, R.id.menuSecurity);
        AccountSecurityActivity security = AppRig.next(home, AccountSecurityActivity.class);
        AppRig.click(security, R.id.itemUnregister);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        // the deletion is scheduled: the dialog tells when, and the item offers to cancel it
        assertTrue(AppRig.waitFor(() -> text(security, R.id.tvUnregister).equals(security.getString(R.string.cancel_unregister)), 10));
        // The message must contain a date and time in the form yyyy-MM-dd HH:mm.
        assertTrue(dialogText(R.id.tv_message).matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        // Closes the information dialog before the same item is used again to cancel.
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        AppRig.click(security, R.id.itemUnregister);
        AppRig.click(AppRig.dialog(), R.id.click_confirm);
        assertTrue(AppRig.waitFor(() -> text(security, R.id.tvUnregister).equals(security.getString(R.string.unregister)), 10));
        assertEquals(security.getString(R.string.cancel_unregister_successful_tips), dialogText(R.id.tv_message));
    }

    @Test
    public void a9_readPolicyAgreementAndGuide() throws Exception {
        Activity home = AppRig.login(ACCOUNT, PASSWORD);
        // Parallel arrays: index i pairs a drawer item with the URL and title it must open.
        int[] items = {R.id.menuPrivacy, R.id.menuAgreement, R.id.menuGuide};
        String[] urls = {AppConfig.getPrivacyPolicyUrl(), AppConfig.getUserAgreementUrl(), AppConfig.getUserGuideUrl()};
        int[] titles = {R.string.privacy_policy, R.string.user_agreement, R.string.tutorials_and_user_guides};
        for (int i = 0; i < items.length; i++) {
            // a second start of the same screen within a second is taken as a double tap
            AppRig.idle(1000);
            // Returns to the home screen and reopens its drawer before each item.
            AppRig.drawer(AppRig.back(home));
            AppRig.click(home, items[i]);
            Activity page = AppRig.start(started(home, screen(WebViewActivity.class)));
            // Robolectric's WebView shadow records the last URL passed to loadUrl.
            assertEquals(urls[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            assertTrue(screenText(page).contains(home.getString(titles[i])));
        }
    }

    private static void changeName(Activity home) throws Exception {
        AppRig.drawer(home);
        EditText name = home.findViewById(R.id.etName);
        name.requestFocus();
        name.setText("Stage Crew");
        // The Done action on the name field submits the change; success is judged by the toast
        // below.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String modified = home.getString(R.string.successfully_modified);
        assertTrue(AppRig.waitFor(() -> modified.equals(ShadowToast.getTextOfLatestToast()), 10));
        assertEquals("Stage Crew", text(home, R.id.etName));
        // the server keeps it: signed in again, the drawer shows it
        AppRig.signOut(home);
        Activity again = AppRig.login(ACCOUNT, PASSWORD);
        AppRig.drawer(again);
        assertEquals("Stage Crew", text(again, R.id.etName));
    }

    /** The login screen from the given one: the wrong password is refused with the server's word, then the right one signs in; returns the home screen. */
    private static Activity signIn(Activity base, String account, String wrong, String right) {
        AppRig.click(base, R.id.btnLogin);
        Activity login = AppRig.startForResult(base);
        AppRig.type(login, R.id.etAccount, account);
        AppRig.type(login, R.id.etPassword, wrong);
        // The privacy box has to be ticked or the login button only shows its tip; see
        // rules_consentIsRequired.
        AppRig.click(login, R.id.ivCb);
        AppRig.click(login, R.id.btnLogin);
        // The refusal text comes from the server reply, which is waited for up to 10 s.
        assertTrue(AppRig.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertFalse(login.isFinishing());
        AppRig.idle(400);
        AppRig.type(login, R.id.etPassword, right);
        AppRig.click(login, R.id.btnLogin);
        assertTrue(AppRig.waitFor(login::isFinishing, 20));
        return AppRig.returnResult(base, login);
    }

    /** Picks a picture from the album as the avatar; the server keeps the upload and the user shows it. */
    private static void changeAvatar(Activity home) throws Exception {
        // Storage permissions are granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.storagePermissions);
        AppRig.drawer(home);
        AppRig.click(home, R.id.ivAvatar);
        // button2 of the avatar dialog is the choice that starts an ACTION_GET_CONTENT picker.
        AppRig.click(AppRig.dialog(), R.id.button2);
        Intent pick = started(home, i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        File picture = new File(home.getCacheDir(), "album.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 1200 by 900 PNG written to the cache directory plays the picked picture.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves the file's bytes for this URI, so the app can read
        // the picture as if it came from the media store.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        // Delivered as the picker's answer, carrying the URI as its data.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(AppRig.waitFor(() -> app().getUserInfo().getAvatarSd() != null, 20));
        String avatar = app().getUserInfo().getAvatarSd();
        // The stored avatar is looked up under target/standin by the path of its URI and must be a
        // non-empty file.
        File saved = new File("target/standin", Uri.parse(avatar).getPath());
        assertTrue(avatar, saved.isFile() && saved.length() > 0);
    }

    /** The screen the app starts next that matches, skipping others, within 10 s. */
    private static Intent started(Activity from, Predicate<Intent> wanted) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        AppRig.waitFor(() -> {
            // Each intent read here is consumed, so any that do not match are skipped for good.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10);
        // Fails when nothing matched within the 10 s wait.
        assertNotNull("no such screen started", found[0]);
        return found[0];
    }

    private static Predicate<Intent> screen(Class<? extends Activity> type) {
        // Intents with no component never match.
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    private static String screenText(Activity activity) {
        return Screens.describe(activity.getWindow().getDecorView());
    }

    private static String dialogText(int id) {
        Dialog dialog = AppRig.dialog();
        // Fails the test when no dialog is showing.
        assertNotNull("no dialog", dialog);
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Throws a ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a value in the app's preferences (the table tb_sp of its database) holds that text. */
    private static boolean kept(String text) {
        // Opened read-only; try-with-resources closes the cursor and the database even when the
        // query fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("light.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("select keyString from tb_sp where valString like ?", new String[]{"%" + text + "%"})) {
            // A single matching row is enough; kept("Abc123456") runs the LIKE pattern %Abc123456%
            // against each stored value.
            return rows.getCount() > 0;
        }
    }

    private static MyApplication app() {
        // Under Robolectric the running application is MyApplication, so this cast holds.
        return (MyApplication) RuntimeEnvironment.getApplication();
    }
}
