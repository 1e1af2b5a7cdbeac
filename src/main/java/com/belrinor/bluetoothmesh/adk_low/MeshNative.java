package com.belrinor.bluetoothmesh.adk_low;

/**
 * JNI declarations for starting and stopping the stack and for the platform events it is fed.
 */
class MeshNative {
    static native void init_mesh(ProvisionerConfig config);

    static native void deinit_mesh();

    static native void add_vendor_models(byte[] dcd, int vendorModelsCount);

    /**
     * state is the ordinal of Connection.State: 0 for connected, 1 for disconnected, 2 for data.
     */
    static native void mesh_gatt_event(int handle, int state, byte[] data);

    static native void mesh_device_network_beacon_callback_set();
}
