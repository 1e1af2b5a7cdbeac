/*
 * Declares the static native entry points behind Provisioner; each has no Java body and is bound
 * to a native library at run time, so calling one before that library is loaded throws
 * UnsatisfiedLinkError. The class and its methods are package-private, so only code in this
 * package can reach them.
 */
package com.belrinor.bluetoothmesh.adk_low;

class ProvisionerNative {
    static native void mesh_prov_provisioner_create_session(int netKeyIndex, byte[] uuid, int attentionTimerInS);

    static native void mesh_provisioner_create_appkey(int keyIndex, int netKeyIndex, byte[] key);

    static native void mesh_provisioner_create_network(int keyIndex, byte[] netKey);

    static native void mesh_provisioner_ddb_add(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elementsNum);

    static native void mesh_provisioner_ddb_delete(byte[] uuid);

    static native int mesh_provisioner_ddb_exists(byte[] uuid);

    static native ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid);

    static native int mesh_provisioner_ddb_size();

    static native void mesh_provisioner_deinit(int netKeyIndex);

    /**
     * Receives the whole ProvisionerConfig object rather than its separate values.
     */
    static native int mesh_provisioner_init(ProvisionerConfig config);

    static native void mesh_provisioner_initialize_network(int address, int ivi);

    static native void mesh_provisioner_oob_auth(byte[] uuid, byte[] data);

    static native void mesh_provisioner_oob_pkey(byte[] uuid, byte[] data);

    static native void mesh_provisioner_set_oob_requirements(byte[] uuid, int publicKey, int authMethods, int outputActions, int inputActions, int minSize, int maxSize);

    /**
     * These four key refresh declarations all return an int, and the start call takes an int array
     * of app key indexes together with a timeout in seconds.
     */
    static native int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeyIndexes, int timeoutSeconds);

    static native int mesh_provisioner_key_refresh_suspend(int netKeyIndex);

    static native int mesh_provisioner_key_refresh_resume(int netKeyIndex);

    static native int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted);

    ProvisionerNative() {
    }
}
