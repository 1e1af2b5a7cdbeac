package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;

import java.util.UUID;

/**
 * Fails when a network with the same uuid is already stored.
 */
class NetworkCollisionValidator implements Validating {
    private final UUID uuid;

    NetworkCollisionValidator(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public ImportError validate() {
        // Looks up the stored networks when validate runs, so the result depends on when it is
        // called.
        return BluetoothMeshImpl.getInstance().getNetwork(uuid) != null ? new ImportError("Network " + uuid + " already exists") : null;
    }
}
