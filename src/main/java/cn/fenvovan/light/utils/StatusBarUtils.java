package cn.fenvovan.light.utils;

import android.app.Activity;

/**
 * Colours the system status bar of a screen.
 */
public abstract class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, not a colour value; getColor resolves it.
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }
}
