package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Static entry points native code calls to run timers on the platform, with one process-wide
 * callback.
 */
class MessageQueueCallbackNative {
    private static MessageQueueCallback callback;

    /**
     * Set by the Mesh constructor; a later Mesh replaces it.
     */
    static void setCallback(MessageQueueCallback cb) {
        callback = cb;
    }

    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing MessageQueueCallback");
            return false;
        }
        return true;
    }

    /**
     * Returns -1 when no callback is set, so no timer id is handed out.
     */
    static int mesh_platform_message_schedule(int messageId, int data, int delayMs) {
        if (isCallbackNotNull())
            return callback.mesh_platform_message_schedule(messageId, data, delayMs);
        return -1;
    }

    /**
     * A cancel with no callback set is only logged, and nothing tells the stack.
     */
    static void mesh_platform_message_cancel(int messageId) {
        if (isCallbackNotNull())
            callback.mesh_platform_message_cancel(messageId);
    }
}
