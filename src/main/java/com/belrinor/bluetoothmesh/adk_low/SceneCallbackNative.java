/*
 * Holds the single SceneCallback in a static field and turns scene model message events into calls
 * on it. SceneClient both sets and reads that field, so all SceneClient instances share one
 * callback.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class SceneCallbackNative {
    private static SceneCallback callback;

    static SceneCallback getCallback() {
        return callback;
    }

    /**
     * With no callback set, the event is logged as an error and dropped.
     */
    private static boolean isCallbackNotNull() {
        if(callback == null) {
            Log.e(Mesh.TAG,"Missing SceneCallback");
            return false;
        }
        return true;
    }

    static void mesh_scene_model_message_handler_fn_cb(Model model, int src, int dst, int appKeyIndex, int eventCode, byte[] data) {
        Log.d(Mesh.TAG, "mesh_scene_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + appKeyIndex + " eventCode=" + eventCode + " data=" + Arrays.toString(data));
        if(isCallbackNotNull()) {
            // Maps the event code to an EVENT_TYPE by position with an offset of one: code 1 gives
            // values()[0] and code 2 gives values()[1], so codes must lie from 1 up to the number
            // of constants.
            callback.message(model, src, dst, appKeyIndex, SceneCallback.EVENT_TYPE.values()[eventCode - 0x01], data);
        }
    }

    static void setCallback(SceneCallback callback) {
        SceneCallbackNative.callback = callback;
    }
}
