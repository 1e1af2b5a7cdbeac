/*
 * Static JNI declarations behind DeviceProvisioner, all returning void. The abort reason arrives
 * as the int from ProvisionerFailure.getValue().
 */
package com.belrinor.bluetoothmesh.adk_low;

class DeviceProvisionerNative {
    static native void mesh_provisioner_abort(byte[] uuid, int reason);

    static native void mesh_provisioner_continue(byte[] uuid);

    static native void mesh_provisioner_provision_gatt_device(int handle, byte[] uuid);

    static native void mesh_provisioner_set_device_address(byte[] uuid, int address);

    static native void mesh_provisioner_set_provisioning_suspension(boolean state);
}
