/*
 * Client side of the scene model: each method logs its arguments and calls the matching static
 * native method in SceneNative with the given Model. Callbacks are not stored per instance. The
 * constructor and setCallback write the static field in SceneCallbackNative, so creating another
 * SceneClient or calling setCallback replaces the callback for every instance, and getCallback
 * returns whichever was set last.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class SceneClient {
    /**
     * Registers the callback process-wide; with null, later scene events are logged as
     * missing-callback errors and dropped.
     */
    SceneClient(SceneCallback callback) {
        setCallback(callback);
    }

    /**
     * Reads the shared static field, so the result may be a callback set through another
     * SceneClient, or null.
     */
    public SceneCallback getCallback() {
        return SceneCallbackNative.getCallback();
    }

    public void mesh_scene_client_deinit(Model model) {
        Log.d(Mesh.TAG, "mesh_scene_client_deinit");
        SceneNative.mesh_scene_client_deinit(model);
    }
    /**
     * flags and selectedScene are passed through unchecked; store takes the same five arguments.
     */
    public void mesh_scene_client_delete(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene) {
        Log.d(Mesh.TAG, "mesh_scene_client_delete model =" + model
                + " server_address=" + serverAddress
                + " appkey_index=" + appKeyIndex
                + " flags=" + flags
                + " selected_scene=" + selectedScene);
        SceneNative.mesh_scene_client_delete(model, serverAddress, appKeyIndex, flags, selectedScene);
    }

    public void mesh_scene_client_get(Model model, int serverAddress, int appKeyIndex) {

        Log.d(Mesh.TAG, "mesh_scene_client_get model =" + model
                + " server_address=" + serverAddress
                + " appkey_index=" + appKeyIndex);
        SceneNative.mesh_scene_client_get(model, serverAddress, appKeyIndex);
    }

    public void mesh_scene_client_init(Model model) {
        Log.d(Mesh.TAG, "mesh_scene_client_init");
        SceneNative.mesh_scene_client_init(model);
    }
    /**
     * tid, transitionTime and delay are forwarded as raw ints, and no range is checked here.
     */
    public void mesh_scene_client_recall(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene, int tid, int transitionTime, int delay) {
        Log.d(Mesh.TAG, "mesh_scene_client_recall model =" + model
                + " server_address=" + serverAddress
                + " appkey_index=" + appKeyIndex
                + " flags=" + flags
                + " selected_scene=" + selectedScene
                + " tid=" + tid
                + " transition_time=" + transitionTime
                + " delay=" + delay);
        SceneNative.mesh_scene_client_recall(model, serverAddress, appKeyIndex, flags, selectedScene, tid, transitionTime, delay);
    }

    /**
     * Takes the same arguments as get but calls the native register query.
     */
    public void mesh_scene_client_register_get(Model model, int serverAddress, int appKeyIndex) {

        Log.d(Mesh.TAG, "mesh_scene_client_register_get model =" + model
                + " server_address=" + serverAddress
                + " appkey_index=" + appKeyIndex);
        SceneNative.mesh_scene_client_register_get(model, serverAddress, appKeyIndex);
    }

    public void mesh_scene_client_store(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene) {

        Log.d(Mesh.TAG, "mesh_scene_client_store model =" + model
                + " server_address=" + serverAddress
                + " appkey_index=" + appKeyIndex
                + " flags=" + flags
                + " selected_scene=" + selectedScene);

        SceneNative.mesh_scene_client_store(model, serverAddress, appKeyIndex, flags, selectedScene);
    }

    public void setCallback(SceneCallback callback) {
        SceneCallbackNative.setCallback(callback);
    }
}
