/*
 * Exposes provisioner operations as instance methods that log their arguments under Mesh.TAG and
 * then call the matching static native method in ProvisionerNative, returning its result unchanged
 * where there is one. No state is held on the Java side; networks, keys, sessions and the device
 * database are reached only through the native calls. The constructor is package-private, so
 * instances can only be created inside this package. Methods that return a value make the native
 * call first and log afterwards, so the log line shows the value returned.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class Provisioner {
    Provisioner() {
    }

    /**
     * The uuid array is passed on as given; Arrays.toString only formats it for the log, and a
     * null uuid logs as "null" without failing here.
     */
    public void mesh_prov_provisioner_create_session(int netKeyIndex, byte[] uuid, int attentionTimerInS) {
        Log.d(Mesh.TAG, "mesh_prov_provisioner_create_session netKeyIndex=" + netKeyIndex + " uuid=" + Arrays.toString(uuid) + " attentionTimerInS=" + attentionTimerInS);
        ProvisionerNative.mesh_prov_provisioner_create_session(netKeyIndex, uuid, attentionTimerInS);
    }

    /**
     * Only the two indexes are written to the log; the key bytes are left out.
     */
    public void mesh_provisioner_create_appkey(int keyIndex, int netKeyIndex, byte[] key) {
        Log.d(Mesh.TAG, "mesh_provisioner_create_appkey keyIndex=" + keyIndex + " netKeyIndex=" + netKeyIndex);
        ProvisionerNative.mesh_provisioner_create_appkey(keyIndex, netKeyIndex, key);
    }

    public void mesh_provisioner_create_network(int keyIndex, byte[] netKey) {
        Log.d(Mesh.TAG, "mesh_provisioner_create_network keyIndex=" + keyIndex);
        ProvisionerNative.mesh_provisioner_create_network(keyIndex, netKey);
    }

    /**
     * uuid, indexes, address and element count are logged, but devKey is not.
     */
    public void mesh_provisioner_ddb_add(byte[] uuid, byte[] devKey, int netKeyIndex, int address, int elementsNum) {
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_add: uuid=" + Arrays.toString(uuid) + " netKeyIndex=" + netKeyIndex + " address=" + address + " elementsNum=" + elementsNum);
        ProvisionerNative.mesh_provisioner_ddb_add(uuid, devKey, netKeyIndex, address, elementsNum);
    }

    public void mesh_provisioner_ddb_delete(byte[] uuid) {
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_delete uuid=" + Arrays.toString(uuid));
        ProvisionerNative.mesh_provisioner_ddb_delete(uuid);
    }

    /**
     * Returns the native int as is; the Java side gives its value no meaning.
     */
    public int mesh_provisioner_ddb_exists(byte[] uuid) {
        int result = ProvisionerNative.mesh_provisioner_ddb_exists(uuid);
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_exists uuid=" + Arrays.toString(uuid) + " result=" + result);
        return result;
    }

    /**
     * A null result from the native call is logged as "result=null" and returned to the caller
     * unchanged; otherwise the log uses ProvisionerDeviceInfo.toString.
     */
    public ProvisionerDeviceInfo mesh_provisioner_ddb_get(byte[] uuid) {
        ProvisionerDeviceInfo result = ProvisionerNative.mesh_provisioner_ddb_get(uuid);
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_get uuid=" + Arrays.toString(uuid) + " result=" + result);
        return result;
    }

    public int mesh_provisioner_ddb_size() {
        int result = ProvisionerNative.mesh_provisioner_ddb_size();
        Log.d(Mesh.TAG, "mesh_provisioner_ddb_size result=" + result);
        return result;
    }

    /**
     * netKeyIndex is passed to native code but not written to the log.
     */
    public void mesh_provisioner_deinit(int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_provisioner_deinit");
        ProvisionerNative.mesh_provisioner_deinit(netKeyIndex);
    }

    /**
     * The whole ProvisionerConfig object is handed over by reference, and the native status code
     * is returned unchanged.
     */
    public int mesh_provisioner_init(ProvisionerConfig config) {
        Log.d(Mesh.TAG, "mesh_provisioner_init");
        return ProvisionerNative.mesh_provisioner_init(config);
    }

    public void mesh_provisioner_initialize_network(int address, int ivi) {
        Log.d(Mesh.TAG, "mesh_provisioner_initialize_network + address=" + address + "ivi=" + ivi);
        ProvisionerNative.mesh_provisioner_initialize_network(address, ivi);
    }

    /**
     * Both arrays are written to the log in full through Arrays.toString before the native call.
     */
    public void mesh_provisioner_oob_auth(byte[] uuid, byte[] data) {
        Log.d(Mesh.TAG, "mesh_provisioner_oob_auth uuid=" + Arrays.toString(uuid) + " data=" + Arrays.toString(data));
        ProvisionerNative.mesh_provisioner_oob_auth(uuid, data);
    }

    public void mesh_provisioner_oob_pkey(byte[] uuid, byte[] data) {
        Log.d(Mesh.TAG, "mesh_provisioner_oob_pkey uuid=" + Arrays.toString(uuid) + " data=" + Arrays.toString(data));
        ProvisionerNative.mesh_provisioner_oob_pkey(uuid, data);
    }

    /**
     * The seven values are forwarded in the same order they are logged; the log labels use
     * snake_case names for the same parameters.
     */
    public void mesh_provisioner_set_oob_requirements(byte[] uuid, int publicKey, int authMethods, int outputActions, int inputActions, int minSize, int maxSize) {
        Log.d(Mesh.TAG, "mesh_provisioner_set_oob_requirements "
                + "uuid=" + Arrays.toString(uuid)
                + " public_key=" + publicKey
                + " auth_methods=" + authMethods
                + " output_actions=" + outputActions
                + " input_actions=" + inputActions
                + " min_size=" + minSize
                + " max_size=" + maxSize);
        ProvisionerNative.mesh_provisioner_set_oob_requirements(uuid, publicKey, authMethods, outputActions, inputActions, minSize, maxSize);
    }
}
