/*
 * Entry point to the mesh library: the static initialize method creates the implementation
 * instance and runs its init step, and getInstance then returns that instance. initialize must be
 * called once, before the abstract operations are used, and a second call is refused. The abstract
 * methods cover configuration access, creating, looking up, initializing and removing networks,
 * reading and setting the sequence number and its wrap count, and clearing the database. All of
 * them are served by the instance that initialize creates.
 */
package com.belrinor.bluetoothmesh.adk;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceHelper;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Set;
import java.util.UUID;

public abstract class BluetoothMesh {

    /**
     * Delegates to the implementation's stored instance; initialize treats a non-null result here
     * as proof that the library is already set up.
     */
    public static BluetoothMesh getInstance() {
        return BluetoothMeshImpl.getInstance();
    }

    /**
     * Initialize Bluetooth Mesh library.
     *
     * @param context                    Android context
     * @param bluetoothMeshConfiguration configuration of Bluetooth Mesh library
     */
    public static void initialize(Context context, BluetoothMeshConfiguration bluetoothMeshConfiguration) throws BluetoothMeshException {
        // Guards against a repeated initialize, so a second call throws instead of replacing the
        // existing instance.
        if (BluetoothMeshImpl.getInstance() != null) {
            throw new BluetoothMeshException("Bluetooth Mesh cannot be initialized multiple times.");
        }
        // The instance is created first and then init runs on it, so the init step works on the
        // context and configuration that were just supplied.
        BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.createInstance(context, bluetoothMeshConfiguration);

        try {
            bluetoothMesh.init();
        } catch (ApiException | DatabaseException e) {
            throw new BluetoothMeshException(e);
        }
    }

    public abstract BluetoothMeshConfiguration getBluetoothMeshConfiguration();

    public abstract ConnectableDeviceHelper getConnectableDeviceHelper();

    public abstract Network createNetwork(String networkName) throws NetworkCreationException;

    public abstract Network getNetwork(UUID uuid);

    /**
     * Returns all networks stored in Bluetooth Mesh library
     */
    public abstract Set<Network> getNetworks();

    /**
     * Unlike the wrap-count getter, this read can fail and is declared to throw
     * BluetoothMeshException.
     */
    public abstract int getSequenceNumber() throws BluetoothMeshException;

    public abstract int getSequenceNumberWrapCount();

    public abstract void initializeNetwork(Network testNetwork, int ivIndex, int sequenceNumber) throws NetworkInitializeException;

    public abstract void removeNetwork(Network testNetwork) throws NetworkDeletionException;

    public abstract void setSequenceNumber(int sequenceNumber) throws BluetoothMeshException;

    public abstract void clearDatabase();
}
