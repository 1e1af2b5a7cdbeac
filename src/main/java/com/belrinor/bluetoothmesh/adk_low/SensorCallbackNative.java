/*
 * Receives sensor model messages from native code and hands them to one static SensorCallback,
 * turning the integer event code into the SensorCallback enum on the way. When no callback is set,
 * the message is only logged and then dropped.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

@SuppressWarnings("unused") // Native methods
class SensorCallbackNative {
    /**
     * Static and shared by every SensorClient, so the last callback set is the one that receives
     * messages.
     */
    private static SensorCallback sensorCallback;

    static void setSensorCallback(SensorCallback sensorCallback) {
        SensorCallbackNative.sensorCallback = sensorCallback;
    }

    static SensorCallback getSensorCallback() {
        return sensorCallback;
    }

    static void mesh_sensor_model_message_handler_fn_cb(Model model, int src, int dst, int appkeyIndex, int messageFlags, int eventType, int propertyId, byte[] data){
        Log.d(Mesh.TAG, "mesh_sensor_model_message_handler_fn_cb model=" + model + " src=" + src + " dst=" + dst + " appKeyIndex=" + appkeyIndex + " messageFlags=" + messageFlags + " eventCode=" + eventType + " propertyId=" + propertyId + " data=" + Arrays.toString(data));
        if (isCallbackNotNull()){
            // eventType is one-based: 1 maps to values()[0] and 2 to values()[1]. A value of 0, a
            // negative value or one past the enum size throws ArrayIndexOutOfBoundsException.
            sensorCallback.message(model, src, dst, appkeyIndex, messageFlags, SensorCallback.SENSOR_EVENT_TYPE.values()[eventType-1], propertyId, data);
        }
    }

    private static boolean isCallbackNotNull() {
        if (sensorCallback == null) {
            Log.e(Mesh.TAG, "Missing SensorCallback");
            return false;
        }
        return true;
    }
}
