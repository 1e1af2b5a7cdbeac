package cn.fenvovan.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.fenvovan.light.database.DatabaseManager;
import cn.fenvovan.light.ui.activity.SplashActivity;
import standin.ApiStandIn;

/**
 * Drives the app as a user would for the job tests: the API stand-in, the launcher screen with its
 * privacy consent, the login screens, and the screens that the app starts from there.
 */
public final class AppRig {
    private static ApiStandIn api;

    private AppRig() {
    }

    /**
     * The API stand-in on port 9394, started once per test; while a test in another JVM holds the
     * port, this waits for it (up to 10 minutes).
     */
    public static synchronized ApiStandIn api() throws IOException {
        for (int tries = 0; api == null; tries++) {
            try {
                api = ApiStandIn.start(new File("target/standin"), 9394);
            } catch (BindException e) {
                if (tries >= 2400) {
                    throw e;
                }
                sleep(250);
            }
        }
        return api;
    }

    /**
     * Stops the API stand-in and lets the app go; job tests call it after each test, so that other
     * tests can take the port and the next test starts from a fresh install: the app's database
     * manager keeps the first test's database for the whole JVM, and the application stays
     * subscribed to the event bus, unless let go here.
     */
    public static synchronized void stop() {
        if (api != null) {
            api.stop();
            api = null;
        }
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(RuntimeEnvironment.getApplication())) {
            bus.unregister(RuntimeEnvironment.getApplication());
        }
        try {
            for (String name : new String[]{"instance", "openHelper"}) {
                Field field = DatabaseManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Restarts the API stand-in: the server forgets its sessions and accounts, the app keeps its own. */
    public static synchronized void restartApi() throws IOException {
        if (api != null) {
            api.stop();
            api = null;
        }
        api();
    }

    /** Runs the main looper for that much time, letting the app's background threads (HTTP, MQ) answer. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds, at most that many seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
        return true;
    }

    /** The launcher screen, consent given on the privacy dialog; returns the screen it goes on to. */
    public static Activity launch() throws IOException {
        api();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1500);
        Dialog privacy = dialog();
        if (privacy != null) {
            privacy.findViewById(R.id.btnClose).performClick();
            idle(500);
        }
        return next(splash, Activity.class);
    }

    /** From the launcher through the login screen with a registered account; returns the home screen. */
    public static Activity login(String account, String password) throws IOException {
        Activity base = launch();
        base.findViewById(R.id.btnLogin).performClick();
        Activity login = startForResult(base);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.ivCb).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing, 20);
        assertEquals("login finished", Activity.RESULT_OK, shadowOf(login).getResultCode());
        Activity home = returnResult(base, login);
        assertNotNull("no screen after login", home);
        return home;
    }

    /** Sets up the screen that the given one started last, checking its type. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        T activity = expected.cast(start(intent));
        idle(300);
        return activity;
    }

    /** Sets up the screen that the given one started for a result, with the caller set as Android sets it. */
    public static Activity startForResult(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass(intent), intent);
        shadowOf(controller.get()).setCallingActivity(from.getComponentName());
        return controller.setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it; returns the screen that one starts. */
    public static Activity returnResult(Activity from, Activity finished) {
        Intent intent = finished.getIntent();
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(500);
        if (shadowOf(from).peekNextStartedActivity() == null) {
            return null;
        }
        Activity next = startForResult(from);
        idle(300);
        return next;
    }

    /** Sets up the screen that the intent names, with the intent's extras. */
    public static Activity start(Intent intent) {
        return Robolectric.buildActivity(screenClass(intent), intent).setup().get();
    }

    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog in front, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle(200);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
