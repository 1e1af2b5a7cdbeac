/*
 * Front end for provisioning: each public method logs its arguments under Mesh.TAG and hands them
 * to DeviceProvisionerNative unchanged. Building it registers the given callback through
 * DeviceProvisionerCallbackNative, whose static field replaces any callback set by an earlier
 * instance. The last instance built therefore receives every provisioning event.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

public class DeviceProvisioner {
    private final DeviceProvisionerCallbackNative provisionerCallbackNative;

    DeviceProvisioner(DeviceProvisionerCallback cb) {
        this.provisionerCallbackNative= new DeviceProvisionerCallbackNative(cb);
    }

    public void mesh_provisioner_abort(byte[] uuid, ProvisionerFailure failure) {
        Log.d(Mesh.TAG, "mesh_provisioner_abort:uuid="+ Arrays.toString(uuid)+",reason="+failure);
        // The failure is sent as its explicit value, so a null failure throws NullPointerException
        // here, after the log line.
        DeviceProvisionerNative.mesh_provisioner_abort(uuid, failure.getValue());
    }

    public void mesh_provisioner_continue(byte[] uuid) {
        Log.d(Mesh.TAG, "mesh_provisioner_continue:uuid="+Arrays.toString(uuid));
        DeviceProvisionerNative.mesh_provisioner_continue(uuid);
    }

    public void mesh_provisioner_provision_gatt_device(int handle, byte[] uuid) {
        Log.d(Mesh.TAG, "mesh_provisioner_provision_gatt_device:handle="+handle+",uuid="+Arrays.toString(uuid));
        DeviceProvisionerNative.mesh_provisioner_provision_gatt_device(handle, uuid);
    }

    public void mesh_provisioner_set_device_address(byte[] uuid, int address) {
        Log.d(Mesh.TAG, "mesh_provisioner_set_device_address:uuid="+Arrays.toString(uuid)+",address="+address);
        DeviceProvisionerNative.mesh_provisioner_set_device_address(uuid, address);
    }

    public void mesh_provisioner_set_provisioning_suspension(boolean state) {
        Log.d(Mesh.TAG, "mesh_provisioner_set_provisioning_suspension:state="+state);
        DeviceProvisionerNative.mesh_provisioner_set_provisioning_suspension(state);
    }

    public enum ProvisionerFailure {
        /**
         * Each constant carries a fixed number from 0 to 8, so reordering the constants does not
         * change what native code receives, unlike the ordinal lookups used for the callback
         * enums.
         */
        LINK_CLOSED(0), INVALID_PDU(1), INVALID_FORMAT(2), UNEXPECTED_PDU(3), CONFIRMATION(4), OUT_OF_RESOURCES(5), DECRYPTION(6), UNEXPECTED_ERROR(7), OUT_OF_ADDRESSES(8);

        int value;

        ProvisionerFailure(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

}
