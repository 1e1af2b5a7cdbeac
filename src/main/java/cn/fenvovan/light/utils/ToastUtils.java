/*
 * Shows Android toasts, short or long, from either a string resource id or a literal message,
 * keeping at most one of them live. Each of the four base methods cancels the toast held in the
 * shared static field, then makes and shows a new one. Every other public method forwards to one
 * of those four with a fixed duration.
 */
package cn.fenvovan.light.utils;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {

    /**
     * Holds the last toast shown by any method, kept only so the next call can cancel it.
     * Toast.makeText needs a thread with a Looper, normally the main thread, which also keeps the
     * unlocked check, cancel and replace of this field on one thread.
     */
    private static Toast currentToast;

    public static void showShortToast(Context context, int strId) {
        if (null != currentToast) {
            // Cancelling first makes the new message replace the old one at once instead of
            // waiting behind it.
            currentToast.cancel();
        }
        // strId is a string resource id that makeText resolves through the given context.
        currentToast = Toast.makeText(context, strId, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showShortToastText(Context context, String msg) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        // msg is shown as given, with the same cancel-then-replace behaviour as the resource form.
        currentToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showLongToast(Context context, int strId) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        // Only the duration differs from showShortToast: LENGTH_LONG keeps the text up longer
        // before it fades.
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

    // The names below are the ones the screens call; each shows a short toast, showLong a long one.

    public static void show(Context context, int strId) {
        // Java picks the overload from the argument type: an int takes this resource-id path, and
        // a String goes to showShortToastText.
        showShortToast(context, strId);
    }

    public static void showToast(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showErrorToast(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showError(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showTip(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showMessage(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showSuccessToast(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showRes(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showToastRes(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showResId(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showWarning(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showToastResId(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void showSuccess(Context context, int strId) {
        showShortToast(context, strId);
    }

    public static void show(Context context, String msg) {
        // Every String alias from here down to showInfoToast ends in showShortToastText, so each
        // one cancels whatever toast is still showing.
        showShortToastText(context, msg);
    }

    public static void showToast(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showError(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showTip(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showToastMessage(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showText(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showInfoToast(Context context, String msg) {
        showShortToastText(context, msg);
    }

    public static void showLong(Context context, String msg) {
        // Only the String form has a long-duration alias; a long toast from a resource id goes
        // through showLongToast directly.
        showLongToastText(context, msg);
    }
}
