package log;

import android.util.Log;

/**
 * Writes debug messages to the Android log.
 */
public abstract class Logger2 {
    private static final String TAG = "Logger2";

    public static void log(String message) {
        // Every message goes out at debug level under the one tag Logger2.
        Log.d(TAG, message);
    }
}
