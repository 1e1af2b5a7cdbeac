/*
 * Receives the out-of-band authentication prompts raised while a device is provisioned, each
 * naming the device by uuid. The prompts cover a value to display, a request for auth data, a
 * public key request, and an output request.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Out-of-band authentication requests raised while a device is provisioned.
 */
public interface OOBAuthCallback {
    void cb_mesh_prov_prv_input_oob_display(byte[] uuid, int input_action, int input_size, byte[] input_data);

    void cb_mesh_prov_prv_oob_auth_request(byte[] uuid);

    void cb_mesh_prov_prv_oob_pkey_request(byte[] uuid, int algorithm, int oob_pkey_type);

    void cb_mesh_prov_prv_output_oob_request(byte[] uuid, int output_action, int output_size);
}
