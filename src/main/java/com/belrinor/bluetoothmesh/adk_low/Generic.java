/*
 * Client side of the generic model calls: get, get with parameters, set and init, each logged
 * under Mesh.TAG and passed to GenericNative unchanged. Status replies reach the app through a
 * callback held statically in GenericCallbackNative. Both the constructor and setGenericCallback
 * overwrite that callback, so the most recent registration applies to every Generic instance.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class Generic {

    Generic(GenericCallback genericCallback) {
        setGenericCallback(genericCallback);
    }

    public void mesh_generic_client_get(Model model, GenericStateType genericStateType, int appKeyIndex, int dst, byte[] dstVA, int nonrelayed) {
        Log.d(Mesh.TAG, "mesh_generic_client_get model="+model+" state="+genericStateType+" appKeyIndex="+appKeyIndex+" dst="+dst+" dstVa="+ Arrays.toString(dstVA)+" nonrelayed="+nonrelayed);
        GenericNative.mesh_generic_client_get(model, genericStateType, appKeyIndex, dst, dstVA, nonrelayed);
    }

    public void mesh_generic_client_get_params(Model model, GenericState genericState, int appKeyIndex, int dst, byte[] dstVA, int nonrelayed) {
        Log.d(Mesh.TAG, "mesh_generic_client_get model="+model+" genericState="+genericState+" appKeyIndex="+appKeyIndex+" dst="+dst+" dstVa="+ Arrays.toString(dstVA)+" nonrelayed="+nonrelayed);
        GenericNative.mesh_generic_client_get_params(model, genericState, appKeyIndex, dst, dstVA, nonrelayed);
    }

    public void mesh_generic_client_init_all() {
        Log.d(Mesh.TAG, "mesh_generic_client_init_all");
        GenericNative.mesh_generic_client_init_all();
    }

    /**
     * tid, transitionMS, delayMS and responseRequired are forwarded as given; nothing here checks
     * ranges or advances tid between calls.
     */
    public void mesh_generic_client_set(Model model, int appKeyIndex, int dst, byte[] dstVA, GenericRequest genericRequest, int transitionMS, int delayMS, boolean responseRequired, int tid, int nonrelayed) {
        Log.d(Mesh.TAG, "mesh_generic_client_set model="+model+" appKeyIndex="+appKeyIndex+" dst="+dst+" dstVa="+ Arrays.toString(dstVA)+" genericRequest="+genericRequest+" transitionMs="+transitionMS+" delayMs="+delayMS+" requestReply="+responseRequired+" tid="+tid+" nonrelayed="+nonrelayed);
        GenericNative.mesh_generic_client_set(model, appKeyIndex, dst, dstVA, genericRequest, transitionMS, delayMS, responseRequired, tid, nonrelayed);
    }

    /**
     * Passing null clears the shared callback, after which client status events are only logged.
     */
    public void setGenericCallback(GenericCallback genericCallback) {
        GenericCallbackNative.setGenericCallback(genericCallback);
    }
}
