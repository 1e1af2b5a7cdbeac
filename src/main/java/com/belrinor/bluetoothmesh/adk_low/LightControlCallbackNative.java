package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Static entry point native code calls with light control (LC) status messages, with one
 * process-wide callback.
 */
class LightControlCallbackNative {
    private static LightControlCallback callback;

    /**
     * The last LightControlClient constructed replaces the callback for every light control
     * message.
     */
    static void setCallback(LightControlCallback cb) {
        callback = cb;
    }

    /**
     * eventCode is 1-based: code 1 maps to values()[0].
     */
    static void mesh_lc_model_message_handler_fn_cb(Model model, int src, int dst, int appKeyIndex, int eventCode, byte[] data) {
        Log.d(Mesh.TAG, "mesh_lc_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + appKeyIndex + " eventCode=" + eventCode + " data=" + Arrays.toString(data));
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing LightControlCallback");
            return;
        }
        // A code of 0 or above 4 throws ArrayIndexOutOfBoundsException here, after the debug log
        // above.
        callback.message(model, src, dst, appKeyIndex, LightControlCallback.EVENT_TYPE.values()[eventCode - 1], data);
    }
}
