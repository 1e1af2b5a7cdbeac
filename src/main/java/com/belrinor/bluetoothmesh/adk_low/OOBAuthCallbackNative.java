/*
 * Relays out-of-band authentication requests from native code to one static OOBAuthCallback. The
 * public constructor overwrites it, so the last instance built decides where requests go. Each
 * relay checks the callback first; with none set, it logs an error and the request is dropped, so
 * nothing on this side answers it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Static entry points native code calls with out-of-band authentication requests during
 * provisioning; the constructor sets the one process-wide callback.
 */
public class OOBAuthCallbackNative {
    private static OOBAuthCallback callback;

    public OOBAuthCallbackNative(OOBAuthCallback cb) {
        callback = cb;
    }

    /**
     * Shared guard for the four relays. It returns false after logging, which avoids a
     * NullPointerException inside the native callback path.
     */
    private static boolean isCallbackNotNull() {
        if (callback == null) {
            Log.e(Mesh.TAG, "Missing OOBAuthCallback");
            return false;
        }
        return true;
    }

    /**
     * uuid, input_action, input_size and input_data are handed on as received. Nothing here copies
     * or checks them.
     */
    static void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] input_data) {
        if (isCallbackNotNull())
            callback.cb_mesh_prov_prv_input_oob_display(uuid, input_action, input_size, input_data);
    }

    static void cb_mesh_prov_prv_oob_auth_request(byte[] uuid) {
        if (isCallbackNotNull())
            callback.cb_mesh_prov_prv_oob_auth_request(uuid);
    }

    static void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type) {
        if (isCallbackNotNull())
            callback.cb_mesh_prov_prv_oob_pkey_request(uuid, algorithm, oob_pkey_type);
    }

    static void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size) {
        if (isCallbackNotNull())
            callback.cb_mesh_prov_prv_output_oob_request(uuid, output_action, output_size);
    }
}
