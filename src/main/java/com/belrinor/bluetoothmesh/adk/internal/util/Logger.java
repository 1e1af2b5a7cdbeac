/*
 * Static pass-throughs that hand each tag and message, unchanged, to android.util.Log at debug,
 * verbose or error level.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import android.util.Log;

/**
 * The library's log, written to the Android log.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Log.e also writes the exception's stack trace.
     */
    public static void e(String tag, String message, Exception exception) {
        Log.e(tag, message, exception);
    }
}
