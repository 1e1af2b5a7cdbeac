package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

class DeviceProvisionerCallbackNative {
    private static DeviceProvisionerCallback provisionerCallback;

    DeviceProvisionerCallbackNative(DeviceProvisionerCallback cb){
        // This assigns a static field through an instance reference, so the last constructed
        // instance wins.
        this.provisionerCallback=cb;
    }

    /**
     * Triggers when provisioning process ends
     *
     * @param uuid  device UUID
     * @param uint8 device status
     */
    static void cb_mesh_prov_prv_session_end(byte[] uuid, int uint8) {
        if (isCallbackNotNull())
            provisionerCallback.cb_mesh_prov_prv_session_end(uuid, uint8);
    }

    /**
     * Triggers when provisioning process starts
     *
     * @param uuid device UUID
     */
    static void cb_mesh_prov_prv_session_start(byte[] uuid) {
        if (isCallbackNotNull())
            provisionerCallback.cb_mesh_prov_prv_session_start(uuid);
    }

    private static boolean isCallbackNotNull() {
        if (provisionerCallback == null) {
            Log.e(Mesh.TAG, "Missing DeviceProvisionerCallback");
            return false;
        }
        return true;
    }

    /**
     * Triggers on provisioning event
     *
     * @param type         specific provisioning event
     * @param uuid         device UUID
     * @param capabilities device capabilities
     */
    static void provisioner_event_handler_cb(int type, byte[] uuid, byte[] capabilities) {
        if (isCallbackNotNull())
            provisionerCallback.provisioner_event_handler_cb(DeviceProvisionerCallback.PROVISION_EVENT_TYPE.values()[type], uuid, capabilities);
    }
}
