/*
 * Static bridge from the mesh layer to the app's ConnectionCallback. Each entry point forwards to
 * the registered callback; when none is set, it logs an error and returns 0, false or nothing.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class ConnectionCallbackNative {
    private static ConnectionCallback connectionCallback;

    /**
     * The callback is static, so each new instance replaces the one used by every entry point.
     */
    ConnectionCallbackNative(ConnectionCallback cb){
        connectionCallback=cb;
    }

    private static boolean isCallbackNotNull() {
        if (connectionCallback == null) {
            Log.e(Mesh.TAG, "Missing ConnectionCallback");
            return false;
        }
        return true;
    }

    static int mesh_platform_gatt_mtu(int handle) {
        if (isCallbackNotNull())
            return connectionCallback.mesh_platform_gatt_mtu(handle);
        return 0;
    }

    static boolean mesh_platform_gatt_send(int handle, byte[] data) {
        if (isCallbackNotNull())
            return connectionCallback.mesh_platform_gatt_send(handle, data);
        return false;
    }

    /**
     * Maps the int to a CONNECTION_SERVICE by ordinal; a value outside 0..1 throws
     * ArrayIndexOutOfBoundsException.
     */
    static void mesh_platform_gatt_connect(int handle, int service) {
        if (isCallbackNotNull())
            connectionCallback.mesh_platform_gatt_connect(handle, ConnectionCallback.CONNECTION_SERVICE.values()[service]);
    }

    static void mesh_platform_gatt_close(int handle) {
        if (isCallbackNotNull())
            connectionCallback.mesh_platform_gatt_close(handle);
    }
}
