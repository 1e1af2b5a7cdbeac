/*
 * Each method logs its arguments under Mesh.TAG and forwards them unchanged to the matching
 * LightControlNative call. None of them returns a value, so results can only arrive later as
 * messages on the callback. No argument is range-checked on the Java side.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Light control (LC) client over LightControlNative. Status messages reach the callback given here
 * through LightControlCallbackNative, which holds one callback for the whole process.
 */
public class LightControlClient {

    /**
     * This writes the static slot, so building a second client sends the status messages meant for
     * the first one to the newer callback as well.
     */
    LightControlClient(LightControlCallback callback) {
        LightControlCallbackNative.setCallback(callback);
    }

    /**
     * Sets up the LC client on the given local model. The other calls take a Model argument in the
     * same way.
     */
    public void mesh_lc_client_init(Model model) {
        Log.d(Mesh.TAG, "mesh_lc_client_init model=" + model);
        LightControlNative.mesh_lc_client_init(model);
    }

    /**
     * appKeyIndex selects the application key for the request. The reply is not returned here and
     * comes back through LightControlCallback.message.
     */
    public void mesh_lc_client_mode_get(Model model, int serverAddress, int appKeyIndex) {
        Log.d(Mesh.TAG, "mesh_lc_client_mode_get model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex);
        LightControlNative.mesh_lc_client_mode_get(model, serverAddress, appKeyIndex);
    }

    /**
     * flags and mode go to native code exactly as given. No range or value check happens on this
     * side.
     */
    public void mesh_lc_client_mode_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode) {
        Log.d(Mesh.TAG, "mesh_lc_client_mode_set model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex + " flags=" + flags + " mode=" + mode);
        LightControlNative.mesh_lc_client_mode_set(model, serverAddress, appKeyIndex, flags, mode);
    }

    /**
     * Same shape as the mode get, but for the om state. As with every call here, the answer
     * arrives asynchronously.
     */
    public void mesh_lc_client_om_get(Model model, int serverAddress, int appKeyIndex) {
        Log.d(Mesh.TAG, "mesh_lc_client_om_get model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex);
        LightControlNative.mesh_lc_client_om_get(model, serverAddress, appKeyIndex);
    }

    /**
     * Takes the same argument order as mesh_lc_client_mode_set: flags, then mode. Swapping the two
     * would not be caught here.
     */
    public void mesh_lc_client_om_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode) {
        Log.d(Mesh.TAG, "mesh_lc_client_om_set model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex + " flags=" + flags + " mode=" + mode);
        LightControlNative.mesh_lc_client_om_set(model, serverAddress, appKeyIndex, flags, mode);
    }

    public void mesh_lc_client_light_onoff_get(Model model, int serverAddress, int appKeyIndex) {
        Log.d(Mesh.TAG, "mesh_lc_client_light_onoff_get model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex);
        LightControlNative.mesh_lc_client_light_onoff_get(model, serverAddress, appKeyIndex);
    }

    /**
     * transitionTime and delay are -1 when not given.
     */
    public void mesh_lc_client_light_onoff_set(Model model, int serverAddress, int appKeyIndex, int flags, int onOff, int tid, int transitionTime, int delay) {
        // An absent transitionTime or delay is logged as -1, like any other value. The -1 sentinel
        // is passed through for native code to interpret.
        Log.d(Mesh.TAG, "mesh_lc_client_light_onoff_set model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex + " flags=" + flags
                + " onOff=" + onOff + " tid=" + tid + " transitionTime=" + transitionTime + " delay=" + delay);
        LightControlNative.mesh_lc_client_light_onoff_set(model, serverAddress, appKeyIndex, flags, onOff, tid, transitionTime, delay);
    }

    /**
     * propertyId selects the LC property to read. Its value is not checked here.
     */
    public void mesh_lc_client_property_get(Model model, int serverAddress, int appKeyIndex, int propertyId) {
        Log.d(Mesh.TAG, "mesh_lc_client_property_get model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex + " propertyId=" + propertyId);
        LightControlNative.mesh_lc_client_property_get(model, serverAddress, appKeyIndex, propertyId);
    }

    /**
     * propertyValue is passed unchanged, and its length is not checked against propertyId. A null
     * array is logged as "null" by Arrays.toString and is still forwarded.
     */
    public void mesh_lc_client_property_set(Model model, int serverAddress, int appKeyIndex, int flags, int propertyId, byte[] propertyValue) {
        Log.d(Mesh.TAG, "mesh_lc_client_property_set model=" + model + " serverAddress=" + serverAddress + " appKeyIndex=" + appKeyIndex + " flags=" + flags
                + " propertyId=" + propertyId + " value=" + Arrays.toString(propertyValue));
        LightControlNative.mesh_lc_client_property_set(model, serverAddress, appKeyIndex, flags, propertyId, propertyValue);
    }
}
