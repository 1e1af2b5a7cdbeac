/*
 * Wraps the provisioner's key refresh calls. Each method logs its arguments under Mesh.TAG, passes
 * them unchanged to ProvisionerNative and returns what that call returns. Building an instance
 * replaces the callback that KeyRefreshCallbackNative holds for the whole process, so progress
 * reports go to the most recently built KeyRefresh.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Key refresh procedure of the provisioner; progress comes back to the callback given here,
 * through KeyRefreshCallbackNative. Each call returns the stack's status code.
 */
public class KeyRefresh {
    private final KeyRefreshCallbackNative keyRefreshCallbackNative;

    /**
     * The field is set only for this side effect: the callback ends up in a static slot, not in
     * the instance.
     */
    public KeyRefresh(KeyRefreshCallback callback) {
        this.keyRefreshCallbackNative = new KeyRefreshCallbackNative(callback);
    }

    /**
     * appKeyIndexes is logged with Arrays.toString, which prints "null" for a null array, and is
     * then passed on unchanged. No length or range check happens here.
     */
    public int mesh_provisioner_key_refresh_start(int netKeyIndex, int[] appKeyIndexes, int timeoutSeconds) {
        Log.d(Mesh.TAG, "mesh_provisioner_key_refresh_start netKeyIndex=" + netKeyIndex + " appKeyIndexes=" + Arrays.toString(appKeyIndexes) + " timeout=" + timeoutSeconds);
        return ProvisionerNative.mesh_provisioner_key_refresh_start(netKeyIndex, appKeyIndexes, timeoutSeconds);
    }

    public int mesh_provisioner_key_refresh_suspend(int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_provisioner_key_refresh_suspend netKeyIndex=" + netKeyIndex);
        return ProvisionerNative.mesh_provisioner_key_refresh_suspend(netKeyIndex);
    }

    public int mesh_provisioner_key_refresh_resume(int netKeyIndex) {
        Log.d(Mesh.TAG, "mesh_provisioner_key_refresh_resume netKeyIndex=" + netKeyIndex);
        return ProvisionerNative.mesh_provisioner_key_refresh_resume(netKeyIndex);
    }

    /**
     * The boolean both sets and clears the mark for the device named by uuid under this net key,
     * so one call covers both directions.
     */
    public int mesh_provisioner_key_refresh_blacklist_set(byte[] uuid, int netKeyIndex, boolean blacklisted) {
        Log.d(Mesh.TAG, "mesh_provisioner_key_refresh_blacklist_set uuid=" + Arrays.toString(uuid) + " netKeyIndex=" + netKeyIndex + " blacklisted=" + blacklisted);
        return ProvisionerNative.mesh_provisioner_key_refresh_blacklist_set(uuid, netKeyIndex, blacklisted);
    }
}
