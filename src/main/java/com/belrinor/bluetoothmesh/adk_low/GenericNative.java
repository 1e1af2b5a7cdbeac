/*
 * JNI declarations for the generic client. The class is public but its methods are
 * package-private, so calls from outside the package go through Generic.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class GenericNative {
    static native void mesh_generic_client_get(Model model, GenericStateType genericStateType, int network_idx, int dst, byte[] dstVA, int nonrelayed);

    static native void mesh_generic_client_get_params(Model model, GenericState genericState, int network_idx, int dst, byte[] dstVA, int nonrelayed);

    static native void mesh_generic_client_init_all();

    static native void mesh_generic_client_set(Model model, int network_idx, int dst, byte[] dstVA, GenericRequest genericRequest, int transitionMS, int delayMS, boolean responseRequired, int tid, int nonrelayed);
}
