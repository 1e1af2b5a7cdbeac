/*
 * Relays vendor model messages from native code to one static VendorCallback. Messages are dropped
 * with an error log when no callback is set.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class VendorCallbackNative {

    private static VendorCallback vendorCallback;

    private static boolean isCallbackNotNull() {
        if (vendorCallback == null) {
            Log.e(Mesh.TAG, "Missing VendorCallback");
            return false;
        }
        return true;
    }

    /**
     * Unlike the other relays, this one logs nothing on success; data and len are forwarded
     * together without checking them against each other.
     */
    static void mesh_vendor_model_message_handler_fn_cb(Model model, int element, int src, int dst, byte[] label_uuid, byte[] data, int len) {
        if (isCallbackNotNull()) {
            vendorCallback.message(model, element, src, dst, label_uuid, data, len);
        }
    }

    static void setVendorCallback(VendorCallback callback) {
        vendorCallback = callback;
    }

    static VendorCallback getVendorCallback() {
        return vendorCallback;
    }
}
