/*
 * Public wrapper over VendorNative for vendor model registration, publish settings and sending.
 * Each call logs its arguments and delegates. Callback get and set go through the static handler
 * in VendorCallbackNative, so it is shared by every VendorClient instance.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import com.belrinor.bluetoothmesh.adk_low.callback.SendMessageCallback;

import java.util.Arrays;

public class VendorClient {

    /**
     * Because the handler is static, setting it on one instance replaces it for all instances.
     */
    public void setVendorCallback(VendorCallback callback) {
        VendorCallbackNative.setVendorCallback(callback);
    }

    public VendorCallback getVendorCallback() {
        return VendorCallbackNative.getVendorCallback();
    }

    /**
     * Returns whatever PublishParameters native code produces for the model; nothing is cached in
     * Java.
     */
    public PublishParameters mesh_vendor_model_publish_setting(Model model) {
        Log.d(Mesh.TAG, "mesh_vendor_model_publish_setting model=" + model);
        return VendorNative.mesh_vendor_model_publish_setting(model);
    }

    /**
     * The opcode bytes are logged in full and forwarded unchanged for the given model.
     */
    public void mesh_vendor_model_register(Model model, byte[] opcodePtr) {
        Log.d(Mesh.TAG, "mesh_vendor_model_register model=" + model + " opcodePtr=" + Arrays.toString(opcodePtr));
        VendorNative.mesh_vendor_model_register(model, opcodePtr);
    }

    /**
     * Returns the int result from native code as it is.
     */
    public int mesh_vendor_model_registered(Model model) {
        Log.d(Mesh.TAG, "mesh_vendor_model_registered model=" + model);
        return VendorNative.mesh_vendor_model_registered(model);
    }

    /**
     * messageFlags are the send flags of the message, passed on to native code as they are.
     */
    public void mesh_vendor_model_send(Model model, int appKeyIndex, int dest, byte[] va, byte[] data, int messageFlags, SendMessageCallback callback) {
        // The va array and payload are printed byte by byte, so large payloads produce long debug
        // log lines.
        Log.d(Mesh.TAG, "mesh_vendor_model_send appKeyIndex=" + appKeyIndex + " dst=" + dest + " va=" + Arrays.toString(va) + " message=" + Arrays.toString(data) + " messageFlags=" + messageFlags);
        VendorNative.mesh_vendor_model_send(model, appKeyIndex, dest, va, data, messageFlags, callback);
    }

    /**
     * Unregistration goes to native code for the same Model object that was registered.
     */
    public void mesh_vendor_model_unregister(Model model) {
        Log.d(Mesh.TAG, "mesh_vendor_model_unregister model=" + model);
        VendorNative.mesh_vendor_model_unregister(model);
    }

}
