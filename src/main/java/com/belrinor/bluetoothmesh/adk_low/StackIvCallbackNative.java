/*
 * Relays IV Index events from native code to one StackIvCallback kept in a static field.
 * setCallback swaps in the handler for the whole process. Each event is logged before it is
 * dispatched. When no handler has been set, an error is logged and the event is dropped rather
 * than thrown.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class StackIvCallbackNative {

    private static StackIvCallback stackIvCallback;

    private static boolean isCallbackNotNull() {
        if (stackIvCallback == null) {
            Log.e(Mesh.TAG, "Missing StackIvCallback");
            return false;
        }
        return true;
    }

    /**
     * Both index values are passed on unchanged, in the order native code supplied them.
     */
    static void mesh_platform_iv_recovery_needed_event(int node_ivindex, int network_ivindex) {
        Log.d(Mesh.TAG, "mesh_platform_iv_recovery_needed_event: node_ivindex=" + node_ivindex + " network_ivindex=" + network_ivindex);
        if (isCallbackNotNull()) {
            stackIvCallback.mesh_platform_iv_recovery_needed_event(node_ivindex, network_ivindex);
        }
    }

    static void mesh_platform_iv_update_event(int ivindex, int transition) {
        Log.d(Mesh.TAG, "mesh_platform_iv_update_event: ivindex=" + ivindex + " transition=" + transition);
        if (isCallbackNotNull()) {
            stackIvCallback.mesh_platform_iv_update_event(ivindex, transition);
        }

    }

    public static void setCallback(StackIvCallback callback) {
        stackIvCallback = callback;
    }
}
