/*
 * Builds the storage layers from an Android Context and a keystore, and wires the migrator to
 * them. It keeps the in-memory set of networks, which is loaded from BluetoothMeshStorage and
 * saved back as a flattened DatabaseStructure. Clearing empties that set and every storage layer.
 * Both transactional stores are bracketed together around a runnable.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.migration.DatabaseMigrator;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorageJson;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.ProvisionStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.SecureStorageJson;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.StorageCallback;

import java.util.HashSet;
import java.util.Set;

public class Database {

    public static final String PERSISTENT_DATABASE_VERSION = "2.0.0";
    public static final String DATABASE_VERSION = "1.0.1";

    /**
     * Live set returned by getNetworks; it is refilled by loadDatabase and emptied by
     * clearDatabase.
     */
    private final Set<NetworkImpl> networks = new HashSet<>();

    MeshDatabase meshDatabase;
    DatabaseMigrator databaseMigrator;
    BluetoothMeshStorage bluetoothMeshStorage;
    Storage storage;

    public Database(Context context, DatabaseKeystore databaseKeystore) {

        SecureStorageJson secureStorageJson = new SecureStorageJson(context);
        PersistentStorageJson persistentStorageJson = new PersistentStorageJson(context);
        ProvisionStorage provisionStorage = new ProvisionStorage(context);
        bluetoothMeshStorage = new BluetoothMeshStorage(context, databaseKeystore);
        meshDatabase = new MeshDatabase(secureStorageJson, persistentStorageJson, provisionStorage);

        storage = new Storage(context);
        databaseMigrator = new DatabaseMigrator(meshDatabase, storage);

        // Runs last, once the migrator exists, to give it the mesh storage and persistent JSON
        // storage.
        setupDatabaseMigrator(bluetoothMeshStorage, persistentStorageJson);
    }

    public void clearDatabase() {
        networks.clear();
        meshDatabase.clearDatabase();
        storage.mesh_platform_pstore_cleanup();
        storage.mesh_platform_keystorage_cleanup();
        bluetoothMeshStorage.delete();
    }

    public Set<NetworkImpl> getNetworks() {
        return networks;
    }

    public StorageCallback getStorageCallback() {
        return storage;
    }

    /**
     * The set is cleared only after loadData returns, so a DatabaseException from either load
     * leaves the previous networks in place.
     */
    public void loadDatabase() throws DatabaseException {
        meshDatabase.loadDatabase();
        DatabaseStructure databaseStructure = bluetoothMeshStorage.loadData();

        networks.clear();
        networks.addAll(databaseStructure.getNetworkSet());
    }

    public void loadVersions() {
        bluetoothMeshStorage.loadVersionFromFile();
        meshDatabase.getPersistentStorage().loadVersionFromFile();
    }

    public void migrateIfNeeded() {
        if (databaseMigrator.isMigrationNeeded()) {
            databaseMigrator.migrate();
        }
    }

    /**
     * Both stores are marked successful only if the runnable returns normally. Both are ended in
     * every case, and any ApiException propagates to the caller.
     */
    public void runInTransaction(ApiExceptionThrowingRunnable runnable) throws ApiException {

        storage.beginTransaction();
        bluetoothMeshStorage.beginTransaction();

        try {
            runnable.run();

            storage.setTransactionSuccessful();
            bluetoothMeshStorage.setTransactionSuccessful();
        } finally {
            storage.endTransaction();
            bluetoothMeshStorage.endTransaction();
        }
    }

    /**
     * The network graph is flattened into per-type sets before BluetoothMeshStorage writes it.
     */
    public void saveDatabase(Set<NetworkImpl> networks) throws DatabaseException {
        DatabaseStructure databaseStructure = new DatabaseStructure(networks);
        bluetoothMeshStorage.saveData(databaseStructure);
    }

    void setupDatabaseMigrator(BluetoothMeshStorage meshStorage, PersistentStorageJson persistentStorageJson) {
        databaseMigrator.setDatabase(meshStorage);
        databaseMigrator.setPersistentDatabase(persistentStorageJson);
    }
}
