package cn.fenvovan.light.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds only the last toast shown, so that each new message replaces it.
 */
public abstract class ToastUtils {

    /**
     * Static, so the previous toast can be cancelled from any caller.
     */
    private static Toast currentToast;

    public static void showShortToast(Context context, int strId) {
        // Cancelling first stops quick repeated calls from queueing toasts that would keep showing
        // after the event.
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showShortToastText(Context context, String msg) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showLongToast(Context context, int strId) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, strId, Toast.LENGTH_LONG);
        currentToast.show();
    }

    public static void showLongToastText(Context context, String msg) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        currentToast.show();
    }

}
