/*
 * Base for the app's centered popup dialogs. onCreate makes the window transparent, wrap-content
 * and centered. A subclass can call startCancelableWatcher so the dialog can be dismissed by back
 * or outside touch only while the soft keyboard is hidden. It must call stopTimer to end that
 * polling.
 */
package cn.fenvovan.light.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

import app.addDevice.KeyboardHeightWatcher;

public abstract class BaseDialog extends BindingDialog {

    private Timer timer;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Stops any earlier timer first so only one watcher polls. It then checks after 100 ms and
     * every 200 ms after that.
     */
    protected void startCancelableWatcher() {
        stopTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread. While the keyboard
                // is shown, the dialog cannot be cancelled.
                setCancelable(!KeyboardHeightWatcher.getInstance().isKeyboardShown());
            }
        }, 100, 200);
    }

    /**
     * Cancels, purges and drops the timer so a later startCancelableWatcher makes a new one.
     * Calling this with no timer does nothing.
     */
    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window settings run after super.onCreate, so they apply on top of whatever the
        // parent set up. The dialog ends up sized to its content and centered on a transparent
        // background.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
