package cn.fenvovan.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import cn.fenvovan.light.ui.activity.SplashActivity;
import standin.ApiStandIn;

/**
 * The start: the app as Robolectric hosts it, on the stand-ins (API server, broker, lights, native
 * mesh stack). It opens the launcher screen, agrees to the privacy terms as a user would, then
 * prints what the screen in front shows and saves target/launch.png. Not named *Test, so
 * `mvn test` skips it: run `bash stubs/start.sh` (add -Dlaunch.qualifiers=w800dp-h600dp for the
 * pad screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private ApiStandIn api;

    @Before
    public void startStandIns() throws Exception {
        // Started before each test so it is up before the launcher screen is built. Its files go
        // under target/standin and it is given port 9394.
        api = ApiStandIn.start(new File("target/standin"), 9394);
    }

    @After
    public void stopStandIns() {
        // @After runs even when the launch fails, so the server is stopped either way.
        api.stop();
    }

    @Test
    public void launch() throws Exception {
        String qualifiers = System.getProperty("launch.qualifiers");
        if (qualifiers != null) {
            // This has to happen before the activity is built, or the activity inflates with the
            // default configuration.
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This advances the main looper by 2 s of fake time, so the messages the splash screen
        // posts with a delay have run before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog privacy = ShadowDialog.getLatestDialog();
        // When no dialog is showing, the launch goes straight on to the activity the splash screen
        // started.
        if (privacy != null && privacy.isShowing()) {
            System.out.println("Privacy dialog:\n" + Screens.describe(privacy.getWindow().getDecorView()));
            privacy.findViewById(R.id.btnClose).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // getNextStartedActivity gives null when the splash screen started nothing, so this line
        // then fails with a NullPointerException.
        Activity front = Robolectric.buildActivity(
                Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
                null).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + front.getClass().getName());
        System.out.print(Screens.describe(front.getWindow().getDecorView()));
        File png = new File(System.getProperty("launch.png", "target/launch.png"));
        Screens.save(front, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
