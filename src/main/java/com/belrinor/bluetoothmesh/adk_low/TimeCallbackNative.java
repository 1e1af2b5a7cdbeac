package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Relays Time model messages from native code to one static TimeCallback. TimeClient installs the
 * callback through setCallback. Each message is logged with its payload, then dispatched only when
 * a callback is present.
 */
public class TimeCallbackNative {

    private static TimeCallback callback;

    static void mesh_time_model_message_handler_fn_cb(int elementIndex, int sourceAddress, int destinationAddress, int appKeyIndex, int messageType, byte[] message) {
        Log.d(Mesh.TAG, "mesh_time_model_message_handler_fn_cb element=" + elementIndex + " src=" + sourceAddress + " dst=" + destinationAddress + " appKeyIndex=" + appKeyIndex + " eventCode=" + messageType + " data=" + Arrays.toString(message));
        if (isCallbackNotNull()) {
            // An unknown message type turns into a null EVENT_TYPE here, and it is passed to the
            // callback as it is, so handlers must accept null.
            callback.message(elementIndex, sourceAddress, destinationAddress, appKeyIndex, TimeCallback.EVENT_TYPE.fromCode(messageType), message);
        }
    }

    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing TimeCallback");
            return false;
        }
        return true;
    }

    /**
     * Package-private; outside code sets the handler through TimeClient.
     */
    static void setCallback(TimeCallback cb) {
        callback = cb;
    }

    static TimeCallback getCallback() {
        return callback;
    }

}
