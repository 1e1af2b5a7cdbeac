package com.belrinor.bluetoothmesh.adk_low;

/**
 * Messages received by the scene client; SceneCallbackNative maps native code 1 to values()[0].
 */
public interface SceneCallback {
    void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data);

    /**
     * Keep this order, because native code 1 maps to the first constant and 2 to the second.
     */
    enum EVENT_TYPE {
        MESH_SCENE_STATUS,
        MESH_SCENE_REGISTER_STATUS
    }
}
