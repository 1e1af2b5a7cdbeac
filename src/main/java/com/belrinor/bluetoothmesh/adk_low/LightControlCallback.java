package com.belrinor.bluetoothmesh.adk_low;

/**
 * Messages received by the light control (LC) client.
 */
public interface LightControlCallback {
    /**
     * data is passed through from native code undecoded.
     */
    void message(Model model, int src, int dst, int appKeyIndex, EVENT_TYPE eventType, byte[] data);

    /**
     * Native event codes are 1-based: code 1 is values()[0].
     */
    enum EVENT_TYPE {
        /**
         * Adding a constant anywhere except the end shifts the mapping of every later native code.
         */
        MESH_LC_EVENT_MODE_STATUS,
        MESH_LC_EVENT_OM_STATUS,
        MESH_LC_EVENT_LIGHT_ONOFF_STATUS,
        MESH_LC_EVENT_PROPERTY_STATUS
    }
}
