/*
 * Carries a device key for import and resolves it to a DevKeyImpl. performImport builds the result
 * from the device key index that the provisioner's device database holds for the given device
 * UUID, not from the key bytes stored here.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

public class DevKeyImport extends Validatable {

    private final byte[] key;

    /**
     * Constructor
     * @param key device key
     */
    public DevKeyImport(byte[] key) {
        this.key = key;
    }

    /**
     * @return device key value
     */
    public byte[] getKey() {
        return key;
    }

    Provisioner getProvisioner() {
        // Reaches the provisioner through the BluetoothMeshImpl singleton on each call.
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    DevKeyImpl performImport(byte[] deviceUuid) {
        // The result of the lookup is dereferenced at once, so the device UUID must already have
        // an entry.
        int devKeyIndex = getProvisioner().mesh_provisioner_ddb_get(deviceUuid).getDevKeyIndex();
        return new DevKeyImpl(devKeyIndex);
    }

    @Override
    void setValidators() {
        validators.add(new NotNullValidator(key, "Device key value"));
    }
}
