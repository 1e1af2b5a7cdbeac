/*
 * Declares the native scene client functions that SceneClient wraps, each taking the Model it acts
 * on as its first argument. The class is public, but its methods have no access modifier, so only
 * code in this package can call them.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class SceneNative {

    static native void mesh_scene_client_deinit(Model model);
    static native void mesh_scene_client_delete(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene);
    static native void mesh_scene_client_get(Model model, int serverAddress, int appKeyIndex);
    static native void mesh_scene_client_init(Model model);
    static native void mesh_scene_client_recall(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene, int tid, int transitionTime, int delay);
    static native void mesh_scene_client_register_get(Model model, int serverAddress, int appKeyIndex);
    static native void mesh_scene_client_store(Model model, int serverAddress, int appKeyIndex, int flags, int selectedScene);
}
