/*
 * Declares the native LC client functions that LightControlClient forwards to. Each takes the
 * local Model first, and every call except init adds the server address and app key index.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * JNI declarations for the light control (LC) client.
 */
class LightControlNative {
    static native void mesh_lc_client_init(Model model);

    static native void mesh_lc_client_mode_get(Model model, int serverAddress, int appKeyIndex);

    static native void mesh_lc_client_mode_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode);

    static native void mesh_lc_client_om_get(Model model, int serverAddress, int appKeyIndex);

    static native void mesh_lc_client_om_set(Model model, int serverAddress, int appKeyIndex, int flags, int mode);

    static native void mesh_lc_client_light_onoff_get(Model model, int serverAddress, int appKeyIndex);

    /**
     * Eight arguments in a fixed order: flags, onOff, tid, transitionTime, delay.
     * LightControlClient documents -1 for transitionTime and delay as not given.
     */
    static native void mesh_lc_client_light_onoff_set(Model model, int serverAddress, int appKeyIndex, int flags, int onOff, int tid, int transitionTime, int delay);

    static native void mesh_lc_client_property_get(Model model, int serverAddress, int appKeyIndex, int propertyId);

    static native void mesh_lc_client_property_set(Model model, int serverAddress, int appKeyIndex, int flags, int propertyId, byte[] propertyValue);
}
