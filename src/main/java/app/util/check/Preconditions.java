/*
 * Static argument and state checks that throw NullPointerException or IllegalStateException; the
 * null checks return their argument so they can be used inline, as in an assignment.
 */
package app.util.check;

import com.bumptech.glide.util.Util;

public abstract class Preconditions {

    public static Object checkNotNull(Object arg) {
        if (arg == null) {
            throw new NullPointerException("null reference");
        }
        return arg;
    }

    public static Object checkNotNullWithMessage(Object arg,
                                                Object errorMessage) {
        if (arg == null) {
            // String.valueOf turns a null message into the text "null" instead of failing here.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return arg;
    }

    public static void checkState(boolean expression,
                                  Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkNotMainThread() {
        throwIfMainThread("Must not be called on the main application thread");
    }

    public static void throwIfMainThread(String errorMessage) {
        // Uses Glide's Util to test the current thread.
        if (Util.isOnMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

}
