/*
 * The entry point for importing a network. The caller creates one NetworkImport through
 * createNetwork, fills it in, then calls performImport. That validates the whole tree, builds the
 * NetworkImpl through the main-thread runner inside a database transaction, adds it to the mesh's
 * networks and then saves the database. A validation error or a BluetoothMeshException comes out
 * as an ImportException.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.UUID;

public class Importer extends Validatable {
    NetworkImport network;

    /**
     * Create a network.
     *
     * @param uuid network universally unique identifier
     * @return network import object
     */
    public NetworkImport createNetwork(UUID uuid) {
        // Replaces any network created earlier; only the last one is imported.
        network = new NetworkImport(uuid);
        return network;
    }

    BluetoothMeshImpl getBluetoothMeshImpl() {
        return BluetoothMeshImpl.getInstance();
    }

    MainThreadRunner getMainThreadRunner() {
        // A new runner is built on each call.
        return new MainThreadRunner();
    }

    /**
     * @return imported network object
     */
    public NetworkImport getNetwork() {
        return network;
    }

    /**
     * Perform the import data validation and save it to the local database.
     *
     * @throws ImportException all import errors as cause
     */
    public void performImport() throws ImportException {
        ImportError e = validate();

        if (e != null) {
            // Only the message of the ImportError is carried over, not the error object.
            throw new ImportException(e.getMessage());
        }

        try {
            final BluetoothMeshImpl bluetoothMesh = getBluetoothMeshImpl();
            // Building and adding the network both happen inside runInTransaction, which is itself
            // run through the main-thread runner.
            getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
                @Override
                public void run() throws ApiException {
                    bluetoothMesh.getDatabase().runInTransaction(new ApiExceptionThrowingRunnable() {
                        @Override
                        public void run() {
                            bluetoothMesh.getNetworksImpl().add(network.performImport());
                        }
                    });
                }
            });
            // Runs after the runner returns, outside the transaction.
            bluetoothMesh.saveDatabase();
        } catch (BluetoothMeshException ex) {
            throw new ImportException(ex);
        }
    }

    void setNetwork(NetworkImport network) {
        this.network = network;
    }

    @Override
    void setValidators() {
        // The network reference is captured here, so a later createNetwork or setNetwork is not
        // covered by these checks.
        validators.add(new NotNullValidator(network, "Importer.network"));
        validators.add(new Validator(network));
    }
}
