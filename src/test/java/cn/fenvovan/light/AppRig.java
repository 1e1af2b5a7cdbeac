package cn.fenvovan.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.addDevice.DeviceCatalog;
import app.api.ApiClient;
import app.resources.AppConfig;
import app.resources.MeshHelper;
import cn.fenvovan.light.database.DatabaseManager;
import cn.fenvovan.light.ui.activity.SplashActivity;
import cn.fenvovan.light.ui.activity.mobile.DeviceScanActivity;
import cn.fenvovan.light.ui.activity.mobile.ProjectInfoActivity;
import cn.fenvovan.light.ui.activity.pad.AttrPadActivity;
import cn.fenvovan.light.ui.activity.pad.HomePadActivity;
import standin.ApiStandIn;
import standin.StandInLights;

/**
 * Drives the app as a user would for the job tests: the API stand-in, the launcher screen with its
 * privacy consent, the login screens, and the screens that the app starts from there.
 */
public final class AppRig {
    /** The product the stand-in lights are (colour-capable, four scene modes), as the cloud's product list serves it. */
    public static final String PRODUCT = "{\"model\":\"FV60C\",\"typeCode\":1,\"name\":\"Spot 60C\",\"lightColor\":\"colorful\","
            + "\"cctRange\":[2700,6500],\"sceneModes\":[{\"cct\":5600,\"intensity\":30},{\"cct\":5600,\"intensity\":60},"
            + "{\"cct\":5600,\"intensity\":80},{\"cct\":5600,\"intensity\":100}]}";
    /** The product list the API stand-in serves. */
    public static final File CATALOGUE = new File("target/standin/api/product/get-list.json");
    /** The stand-in lights added so far (device UUIDs), in order; each is new to the mesh stand-in. */
    public static final List<byte[]> lights = new ArrayList<>();
    /** The message of the last add-light result. */
    public static String added;
    /**
     * Every screen set up, oldest first; the last one not finishing is in front.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Screens paused and stopped under another; these skip pause and stop when closed, since those
     * must not run twice.
     */
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private static ApiStandIn api;
    /** The accounts registered on the running stand-in. */
    private static final Set<String> registered = new HashSet<>();

    private AppRig() {
    }

    /**
     * The API stand-in on port 9394, started once per test; while a test in another JVM holds the
     * port, this waits for it (up to 10 minutes).
     */
    public static synchronized ApiStandIn api() throws IOException {
        // Only a taken port is retried: 2400 tries of 250 ms make the 10 minutes.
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
        switchOff();
        for (ActivityController<? extends Activity> screen : screens) {
            // A screen already stopped goes straight to destroy.
            screen.get().finish();
            (stopped.contains(screen) ? screen : screen.pause().stop()).destroy();
        }
        screens.clear();
        stopped.clear();
        // home writes the default list only when none exists, so the next test gets it afresh.
        CATALOGUE.delete();
        registered.clear();
        if (api != null) {
            api.stop();
            api = null;
        }
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(RuntimeEnvironment.getApplication())) {
            bus.unregister(RuntimeEnvironment.getApplication());
        }
        try {
            // Both static fields must be cleared, or the next test reopens the first test's
            // database; a renamed field fails here.
            for (String name : new String[]{"instance", "openHelper"}) {
                Field field = DatabaseManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The phone is switched off: its screens and the dialog in front go without a tap, and it keeps
     * no session; the cloud goes on, and the next login is another phone's.
     */
    public static synchronized void switchOff() {
        if (dialog() != null) {
            dialog().dismiss();
        }
        for (ActivityController<? extends Activity> screen : screens) {
            screen.get().finish();
            (stopped.contains(screen) ? screen : screen.pause().stop()).destroy();
        }
        screens.clear();
        stopped.clear();
        // The client's token and the saved user both go, so the next launch finds no session.
        ApiClient.getInstance().setTokenInfo(null);
        ((MyApplication) RuntimeEnvironment.getApplication()).saveUserInfo(null);
    }

    /** The drawer's log-out, confirmed; returns the screen it leads to, where one logs in. */
    public static Activity signOut(Activity home) {
        // Opened only when closed, so the log-out item is shown for the tap.
        if (!((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START)) {
            drawer(home);
        }
        click(home, R.id.menuLogout);
        // The pad's and the phone's confirm dialogs name their confirm button differently.
        click(dialog(), home instanceof HomePadActivity ? R.id.click_confirm : R.id.click_delete);
        return next(home, Activity.class);
    }

    /** Restarts the API stand-in: the server forgets its sessions and accounts, the app keeps its own. */
    public static synchronized void restartApi() throws IOException {
        // The server forgets its accounts, so the next login registers again.
        registered.clear();
        if (api != null) {
            api.stop();
            api = null;
        }
        api();
    }

    /** Runs the main looper for that much time, letting the app's background threads (HTTP, MQ) answer. */
    public static void idle(long millis) {
        // Each step is 50 ms of looper time with 5 ms of real sleep: idle(1000) is 20 steps,
        // giving background threads about 100 ms of real time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        // Screens that finished while idling are torn down before returning.
        close();
    }

    /** Runs the main looper until the condition holds, at most that many seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        // The deadline is in real time, and the long product keeps large seconds from overflowing.
        // A condition already true returns without running the looper.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
            close();
        }
        return true;
    }

    /** The launcher screen, consent given on the privacy dialog; returns the screen it goes on to. */
    public static Activity launch() throws IOException {
        api();
        // The app's crash handler ends the process, here the test JVM: a background failure is printed instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failure.printStackTrace());
        Activity splash = show(Robolectric.buildActivity(SplashActivity.class));
        // privacy is null when no dialog shows, and then the tap is skipped.
        idle(1500);
        Dialog privacy = dialog();
        if (privacy != null) {
            click(privacy, R.id.btnClose);
            idle(300);
        }
        return next(splash, Activity.class);
    }

    /**
     * From the launcher through the login screen with that account; one the stand-in has not had yet
     * is registered first on the register screen, and signed out; returns the home screen.
     */
    public static Activity login(String account, String password) throws IOException {
        Activity base = launch();
        // add is true only the first time an account is seen since the last start, so each account
        // registers once.
        if (registered.add(account)) {
            base = signOut(register(base, account, password));
        }
        click(base, R.id.btnLogin);
        Activity login = startForResult(base);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
        click(login, R.id.ivCb);
        click(login, R.id.btnLogin);
        // The wait's result isn't checked here; the result code below reports a login that never
        // finished.
        waitFor(login::isFinishing, 20);
        assertEquals("login finished", Activity.RESULT_OK, shadowOf(login).getResultCode());
        Activity home = returnResult(base, login);
        assertNotNull("no screen after login", home);
        return home;
    }

    /**
     * The launcher's register button, then the register screen: the code is read from the account's
     * mailbox (the stand-in's mailbox/ folder), as a user reads it in the mail; returns the home screen.
     */
    public static Activity register(Activity base, String account, String password) throws IOException {
        click(base, R.id.btnRegister);
        Activity register = startForResult(base);
        type(register, R.id.etAccount, account);
        // The code is mailed to the typed account, so the account is typed first.
        type(register, R.id.etCode, mailed(account, register.findViewById(R.id.btnGetCode)));
        type(register, R.id.etPassword, password);
        type(register, R.id.etPasswordAgain, password);
        click(register, R.id.ivCb);
        click(register, R.id.btnRegister);
        assertTrue("registered: " + Screens.describe(register.getWindow().getDecorView()), waitFor(register::isFinishing, 20));
        Activity home = returnResult(base, register);
        assertNotNull("no screen after registering", home);
        return home;
    }

    /**
     * Taps the screen's get-code button and reads the code mailed to that address from its mailbox
     * (mailbox/ in the stand-in's folder), as a user reads it in the mail.
     */
    public static String mailed(String address, View getCode) throws IOException {
        File mailbox = new File("target/standin/mailbox/" + address);
        // An older code's file is removed, so the wait sees only a new one.
        mailbox.delete();
        // Read before the tap, so the countdown's change of the label can be seen.
        String label = ((TextView) getCode).getText().toString();
        tap(getCode);
        // the screen has its answer when the button counts down
        assertTrue("code mailed", waitFor(() -> mailbox.isFile() && !label.equals(((TextView) getCode).getText().toString()), 10));
        return new String(Files.readAllBytes(mailbox.toPath()));
    }

    /**
     * A fresh phone with Bluetooth allowed and on, the cloud serving the stand-in lights' product
     * list (unless the test serves its own): signed in on the login screen once the products are in; returns the home screen.
     */
    public static Activity home() throws IOException {
        return home("owner@example.com");
    }

    /** As {@link #home()}, signed in with that account. */
    public static Activity home(String account) throws IOException {
        if (!CATALOGUE.exists()) {
            Files.createDirectories(CATALOGUE.getParentFile().toPath());
            // stop deletes CATALOGUE, so each test writes it afresh here.
            Files.write(CATALOGUE.toPath(), ("[" + PRODUCT + "]").getBytes());
        }
        ApiClient.getInstance().setTokenInfo(null);
        // Set before login, so the app starts with Bluetooth allowed and on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.bluetoothPermissions);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity home = login(account, "Abc123456");
        // The product list arrives after login; FV60C is the model of PRODUCT.
        assertTrue("products", waitFor(() -> DeviceCatalog.getDeviceByModel("FV60C") != null, 20));
        return home;
    }

    /**
     * The home screen's +, the project's name, Create, then its tile; returns the screen the tile
     * opens: the pad's project screen, the phone's add-light screen for a project without lights.
     */
    public static Activity project(Activity home, String name) {
        click(home, home instanceof HomePadActivity ? R.id.createButton : R.id.ibAdd);
        ((EditText) dialog().findViewById(R.id.et_content)).setText(name);
        click(dialog(), R.id.click_confirm);
        return open(home, name);
    }

    /** The project's tile on the home screen; returns the screen it opens. */
    public static Activity open(Activity home, String name) {
        RecyclerView grid = home.findViewById(R.id.rv);
        // Only tiles laid out as children are searched; a tile scrolled out of view is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString())) {
                touch(grid.getChildAt(i).findViewById(R.id.layoutItem));
                return next(home, Activity.class);
            }
        }
        throw new AssertionError("no tile " + name + " of " + grid.getChildCount());
    }

    /**
     * Switches on {@code count} new stand-in lights unprovisioned and adds all lights listed on the
     * add-light screen, reached from the given screen (phone: the project screen's scan button;
     * pad: the project screen's add-light dialog); the result is confirmed (its message kept in
     * {@link #added}) and the add-light screen left; returns the project screen, connected.
     */
    public static Activity addLights(Activity screen, int count) {
        if (screen instanceof ProjectInfoActivity) {
            click(screen, R.id.llAddDev);
            screen = next(screen, DeviceScanActivity.class);
        }
        if (screen instanceof AttrPadActivity) {
            click(screen, R.id.itemAddLight);
        }
        View add = screen instanceof AttrPadActivity ? dialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        for (int i = 0; i < count; i++) {
            // lights is never cleared, so the numbers run on across tests: the tenth light's
            // address ends in :0A, and 10 is its second UUID byte.
            int n = lights.size() + 1;
            lights.add(new byte[]{0x0A, (byte) n, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
            StandInLights.advertiseUnprovisioned(String.format("C0:FF:EE:00:0A:%02X", n), "FV60C Spot" + n, lights.get(n - 1));
        }
        RecyclerView list = add.findViewById(R.id.recyclerView);
        // max(count, 1): adding none still waits for one listed light.
        assertTrue("lights listed", waitFor(() -> list.getAdapter().getItemCount() >= Math.max(count, 1), 20));
        tap(add.findViewById(R.id.layoutCheckAll));
        tap(add.findViewById(R.id.btnRight));
        // Done when the result dialog with a message shows; adding may take up to 90 s.
        assertTrue("adding finished", waitFor(() -> dialog() != null && dialog().findViewById(R.id.tv_message) != null, 90));
        added = ((TextView) dialog().findViewById(R.id.tv_message)).getText().toString();
        click(dialog(), R.id.click_confirm);
        tap(add.findViewById(R.id.btnLeft));
        if (dialog() != null) {
            // Leaving with lights still checked asks first.
            click(dialog(), R.id.click_confirm);
            idle(300);
        }
        // The pad adds in a dialog over its own screen; on the phone, the project screen is the
        // one started next.
        return connected(screen instanceof AttrPadActivity ? screen : next(screen, ProjectInfoActivity.class));
    }

    /** The project screen once the app has connected to the project's lights. */
    public static Activity connected(Activity project) {
        assertTrue("connected", waitFor(MeshHelper.getInstance()::isConnected, 20));
        idle(1000);
        return project;
    }

    /** Sets up the screen that the given one started last, checking its type. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each screen is set up once.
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
        // So getCallingActivity answers as on Android for a screen started for a result.
        shadowOf(controller.get()).setCallingActivity(from.getComponentName());
        return show(controller);
    }

    /** Hands the result of a finished screen back to the screen that started it; returns the screen that one starts. */
    public static Activity returnResult(Activity from, Activity finished) {
        Intent intent = finished.getIntent();
        // The request is matched by the intent the finished screen was started with.
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(500);
        // peek leaves the intent queued for startForResult to take.
        if (shadowOf(from).peekNextStartedActivity() == null) {
            return null;
        }
        Activity next = startForResult(from);
        idle(300);
        return next;
    }

    /** Sets up the screen that the intent names, with the intent's extras. */
    public static Activity start(Intent intent) {
        return show(Robolectric.buildActivity(screenClass(intent), intent));
    }

    /**
     * Sets up a screen over the one in front, which stops meanwhile as on Android; those still
     * open close with the app (they must not hear the next test's events).
     */
    private static Activity show(ActivityController<? extends Activity> controller) {
        // This follows Android's order: the screen in front pauses, the new one is set up, then
        // the old one stops. A front screen already stopped is left alone.
        ActivityController<? extends Activity> below = stopped.contains(front()) ? null : front();
        if (below != null) {
            below.pause();
        }
        controller.setup();
        screens.add(controller);
        if (below != null) {
            below.stop();
            stopped.add(below);
        }
        // A screen that finished during setup is torn down here.
        close();
        return controller.get();
    }

    private static ActivityController<? extends Activity> front() {
        // From the newest, skipping screens that are finishing.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /**
     * Stops and destroys the screens that finished, once the screen each started (if any) is set
     * up; the screen then in front starts again.
     */
    private static void close() {
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            // Iterates a copy and rechecks membership, because the idle below calls close again
            // and may remove screens. A finished screen that started another waits until that one
            // is set up, so next can still read its intent.
            if (screens.contains(screen) && screen.get().isFinishing() && shadowOf(screen.get()).peekNextStartedActivity() == null) {
                (stopped.remove(screen) ? screen : screen.pause().stop()).destroy();
                screens.remove(screen);
                ActivityController<? extends Activity> front = front();
                // Only a stopped screen is restarted; remove reports whether it was stopped.
                if (front != null && stopped.remove(front)) {
                    front.restart().resume();
                    idle(300);
                }
            }
        }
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
        // A dismissed dialog counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void click(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    /** A tap on a view the user sees. */
    public static void tap(View v) {
        touch(v);
    }

    /**
     * A finger's tap, down and up, on the window at the centre of a view the user sees, once the
     * screen is scrolled to show it and drawn: it fails on a view that is 0 px, off the
     * screen or covered there by another.
     */
    public static void touch(View v) {
        idle(50);
        View window = v.getRootView();
        // A view that is unmeasured or wider than the window is laid out again before drawing.
        if (v.getHeight() == 0 || v.getWidth() > window.getWidth()) {
            v.requestLayout();
        }
        // Drawn for 300 ms first, so layout and running animations settle.
        draw(window, 300);
        shown(v);
        assertTrue("0 px: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // A scrolling view inside another one stops the request: the finger scrolls each in turn.
        for (ViewParent p = v.getParent(); p instanceof ViewGroup; p = p.getParent()) {
            // Each parent is asked for v's rectangle in its own coordinates.
            Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
            ((ViewGroup) p).offsetDescendantRectToMyCoords(v, r);
            ((ViewGroup) p).requestRectangleOnScreen(r, true);
        }
        // What comes into view moves as it is drawn (a page a pager scrolled to while out of view).
        draw(window, 100);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of the view in window coordinates, where the events are dispatched.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue("off screen: " + v, x < window.getWidth() && y < window.getHeight());
        // The view the finger lands on, the top one at that point that takes a touch (a view that
        // isn't clickable lets it through), is the view or lies in it.
        View top = window;
        for (boolean deeper = true; deeper && top instanceof ViewGroup; ) {
            deeper = false;
            // Last child first, since later children are drawn on top; a ViewGroup always counts,
            // so the search goes down into it.
            for (int i = ((ViewGroup) top).getChildCount() - 1; i >= 0 && !deeper; i--) {
                View child = ((ViewGroup) top).getChildAt(i);
                child.getLocationInWindow(at);
                if (child.getVisibility() == View.VISIBLE && (child instanceof ViewGroup || child == v || child.isClickable() || child.isLongClickable()) && x >= at[0] && y >= at[1] && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
                    top = child;
                    deeper = true;
                }
            }
        }
        // Walking up from the hit view must reach v; reaching the root instead means something
        // else got the finger.
        for (View on = top; on != v; on = (View) on.getParent()) {
            assertTrue("covered by " + top + ": " + v, on.getParent() instanceof View);
        }
        // Both events share the down time; the up follows 50 ms later, far short of a long press.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static void shown(View v) {
        assertNotNull(v);
        assertTrue("not shown: " + v, v.isShown());
        Context c = v.getContext();
        // Unwraps to the owning activity; a view of a stopped screen lies under another screen.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        for (ActivityController<? extends Activity> screen : stopped) {
            assertTrue("covered: " + v, screen.get() != c);
        }
    }

    /** The back control of each screen over the given one (the system back where a screen has none), until it is in front. */
    public static <T extends Activity> T back(T screen) {
        for (Activity top = front().get(); top != screen; top = front().get()) {
            View back = null;
            // The first shown of these ids, in this order, is tapped.
            for (int id : new int[]{R.id.back, R.id.backButton, R.id.btnLeft}) {
                View v = top.findViewById(id);
                back = back == null && v != null && v.isShown() ? v : back;
            }
            if (back != null) {
                tap(back);
            } else {
                // With no shown back control, the system back is used, then the screen gets time
                // to finish.
                top.onBackPressed();
                idle(200);
            }
            // Each step must finish the top screen, or the loop would never end.
            assertTrue("not left: " + top, top.isFinishing());
        }
        return screen;
    }

    /** The home screen's menu button, then the drawer it slides open. */
    public static void drawer(Activity home) {
        click(home, R.id.ibMenu);
        draw(home, 500);
    }

    /** The screen drawn for that much time, as the display does: what moves as it is drawn (a drawer) moves. */
    public static void draw(Activity activity, long millis) {
        draw(activity.getWindow().getDecorView(), millis);
    }

    private static void draw(View decor, long millis) {
        // The decor needs a non-zero size, since Bitmap.createBitmap throws otherwise.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // One frame every 20 ms of looper time.
        for (long t = 0; t < millis; t += 20) {
            decor.draw(canvas);
            idle(20);
        }
    }

    /** A finger's swipe across the view, by that many pixels sideways. */
    public static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space, since the events go to the view itself, not the
        // window.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of dx/5 each: dx 200 moves by 40, 80, 120, 160, 200.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(500);
    }

    /** A finger's drag in the window from (x, y) by that many pixels down (negative: up), held still before it lifts so a list doesn't fling on. */
    public static void drag(View window, float x, float y, float dy) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            idle(20);
        }
        // Held still for 300 ms before lifting, so the release velocity is near zero.
        idle(300);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(300);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
        }
    }
}
