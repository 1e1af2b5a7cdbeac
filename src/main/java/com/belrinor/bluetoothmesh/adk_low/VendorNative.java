package com.belrinor.bluetoothmesh.adk_low;

import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

/**
 * Native vendor model bindings; VendorClient is the logging wrapper around them.
 */
class VendorNative {

    static native PublishParameters mesh_vendor_model_publish_setting(Model model);

    static native void mesh_vendor_model_register(Model model, byte[] opcodePtr);

    static native int mesh_vendor_model_registered(Model model);

    /**
     * messageFlags are the send flags of the message (the whole data array is sent).
     */
    static native void mesh_vendor_model_send(Model model, int appKeyIndex, int dest, byte[] va, byte[] data, int messageFlags, SendMessageCallback cb);

    static native void mesh_vendor_model_unregister(Model model);
}
