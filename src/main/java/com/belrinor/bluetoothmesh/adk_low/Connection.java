package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Feeds GATT events of the platform to the stack; the stack's GATT requests go to the callback
 * given here, through ConnectionCallbackNative.
 */
public class Connection {
    /**
     * Sent to native code by ordinal.
     */
    public enum State {
        /**
         * CONNECTED is 0, DISCONNECTED 1 and DATA 2; reordering or inserting constants changes the
         * numbers native code receives.
         */
        CONNECTED,
        DISCONNECTED,
        DATA
    }

    private final ConnectionCallbackNative connectionCallbackNative;

    Connection(ConnectionCallback callback) {
        this.connectionCallbackNative = new ConnectionCallbackNative(callback);
    }

    public void mesh_gatt_event(int handle, State state, byte[] data) {
        Log.d(Mesh.TAG, "mesh_gatt_event handle=" + handle + " state=" + state + " data=" + Arrays.toString(data));
        // Only state.ordinal() crosses to native code, so the enum order above is part of the
        // interface.
        MeshNative.mesh_gatt_event(handle, state.ordinal(), data);
    }
}
