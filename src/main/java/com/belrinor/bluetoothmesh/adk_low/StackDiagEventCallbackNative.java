/*
 * Holds one static StackDiagEventCallback and forwards replay protection list updates to it. When
 * none is set, it logs an error and drops the event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

@SuppressWarnings("unused")  // Native methods
public class StackDiagEventCallbackNative {

    private static StackDiagEventCallback callback;

    public static void setCallback(StackDiagEventCallback callback) {
        StackDiagEventCallbackNative.callback = callback;
    }

    /**
     * Static, so it needs no instance. The index and the flag pass through unchanged when a
     * callback is present.
     */
    public static void rpl_entry_updated(int index, boolean seqauth_msb_present) {
        if (isCallbackNotNull()) {
            callback.rpl_entry_updated(index, seqauth_msb_present);
        }
    }

    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing DiagnosticEventCallback");
            return false;
        }
        return true;
    }
}
