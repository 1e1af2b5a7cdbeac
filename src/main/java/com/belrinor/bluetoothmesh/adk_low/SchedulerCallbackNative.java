/*
 * Forwards scheduler model messages to one SchedulerCallback kept in a static field, which
 * setCallback replaces and getCallback reads. Each message is logged first; if no callback is set,
 * an error is logged and the message is dropped. The raw eventType int is converted through
 * SchedulerCallback.EventType.getEventType before delivery, and the status bytes pass through
 * unchanged.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

class SchedulerCallbackNative {
    private static SchedulerCallback callback;

    static SchedulerCallback getCallback() {
        return callback;
    }

    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing SchedulerCallback");
            return false;
        }
        return true;
    }

    /**
     * Apart from eventType, the arguments reach the callback in the order they were received.
     */
    static void mesh_scheduler_model_message_handler_fn_cb(int elemIndex, int src, int dst, int appIndex, int messageFlags, int eventType, byte[] status) {
        Log.d(Mesh.TAG, "mesh_scheduler_model_message_handler_fn_cb:" +
                "elem_index=" + elemIndex
                + ",src=" + src
                + ",dst=" + dst
                + ",app_index" + appIndex
                + ",message_flags" + messageFlags
                + ",event_type" + eventType
                + ",status" + Arrays.toString(status)
        );
        if (isCallbackNotNull()) {
            // The event type comes from a lookup in SchedulerCallback.EventType, not from array
            // position as in the scene handler.
            callback.message(elemIndex, src, dst, appIndex, messageFlags, SchedulerCallback.EventType.getEventType(eventType), status);
        }
    }

    static void setCallback(SchedulerCallback callback) {
        SchedulerCallbackNative.callback = callback;
    }
}
