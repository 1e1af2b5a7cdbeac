/*
 * Receives provisioning events, session starts and session ends for a device identified by its
 * uuid bytes.
 */
package com.belrinor.bluetoothmesh.adk_low;

public interface DeviceProvisionerCallback {
    void provisioner_event_handler_cb(PROVISION_EVENT_TYPE type, byte[] uuid, byte[] capabilities);

    /**
     * Mapped from an int by ordinal, so the order of these constants must not change.
     */
    enum PROVISION_EVENT_TYPE {
        CAPABILITIES, PROVISIONING_SUSPENDED, PROVISIONING_START, RFU_1_EVT, RFU_2_EVT, RFU_3_EVT, RFU_4_EVT, RFU_5_EVT
    }

    void cb_mesh_prov_prv_session_start(byte[] uuid);

    void cb_mesh_prov_prv_session_end(byte[] uuid, int uint8);
}
