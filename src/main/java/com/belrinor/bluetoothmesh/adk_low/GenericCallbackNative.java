/*
 * Static bridge for generic model events from the mesh layer. Client status events are logged and
 * then forwarded to the registered GenericCallback. The two server events are only logged and
 * reach no callback.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class GenericCallbackNative {
    private static GenericCallback genericCallback;

    /**
     * The log line runs before the null check, so a status is recorded even when no callback is
     * set.
     */
    static void mesh_generic_client_impl_status(Model model, int client, int server, GenericState current, GenericState target, int remaining_ms, int nonrelayed, int appkey_index) {
        Log.d(Mesh.TAG, "mesh_generic_client_impl_status model="+model+" client="+client+" server="+server+" current="+current+" target="+target+" remaining_ms="+remaining_ms+" nonrelayed="+nonrelayed+" appKeyIndex="+appkey_index);
        if (isCallbackNotNull()) {
            genericCallback.mesh_generic_client_impl_status(model, client, server, current, target, remaining_ms, nonrelayed, appkey_index);
        }
    }

    public static GenericCallback getGenericCallback() {
        return genericCallback;
    }

    private static boolean isCallbackNotNull() {
        if (genericCallback == null) {
            Log.e(Mesh.TAG, "Missing GenericCallback");
            return false;
        }
        return true;
    }

    static void mesh_generic_server_impl_change(Model model, GenericState current, GenericState target, int remaining_ms) {
        Log.d(Mesh.TAG, "mesh_generic_server_impl_change model="+model+" current="+current+" target="+target+" remaining_ms="+remaining_ms);
    }

    /**
     * response_required arrives as an int here, not the boolean used by the client set call.
     */
    static void mesh_generic_server_impl_set(Model model, int client, int server, int appkey_index, GenericRequest genericRequest, int transition_ms, int delay_ms, int response_required, int nonrelayed) {
        Log.d(Mesh.TAG, "mesh_generic_server_impl_set model="+model+" client="+client+" server="+server+" appKey="+appkey_index+" genericRequest="+genericRequest+" transition_ms="+transition_ms+" delay_ms="+delay_ms+" response_required="+response_required+" nonrelayed="+nonrelayed);
    }

    /**
     * Replaces the single shared callback. Generic's constructor also calls this, so each new
     * Generic changes it.
     */
    static void setGenericCallback(GenericCallback genericCallback) {
        GenericCallbackNative.genericCallback = genericCallback;
    }
}
