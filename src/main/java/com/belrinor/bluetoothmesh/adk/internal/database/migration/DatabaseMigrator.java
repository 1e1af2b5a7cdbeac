/*
 * Brings two stored databases to the versions this code expects: the persistent storage to 2.0.0
 * and the Bluetooth mesh storage to 1.0.1. For each one it builds the list of known migrations,
 * picks the chain that starts at the stored version and runs it in order, stopping at the first
 * failure. setDatabase and setPersistentDatabase must be called before isMigrationNeeded or
 * migrate, because both storage fields start as null and are dereferenced there.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;
import com.belrinor.bluetoothmesh.adk.internal.database.Storage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.BluetoothMeshStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorageJson;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseMigrator {

    private static final String TAG = "DatabaseMigrator";

    private BluetoothMeshStorage bluetoothMeshStorage;
    private PersistentStorageJson persistentStorage;
    private final MeshDatabase meshDatabase;
    private final Storage storage;

    public boolean isMigrationNeeded() {
        // Any version other than the target counts as needing migration, including unknown or
        // newer ones; for those, migrate finds no matching chain and changes nothing.
        boolean result = isMigrationNeeded(bluetoothMeshStorage.getVersion(), "1.0.1")
                || isMigrationNeeded(persistentStorage.getVersion(),"2.0.0");
        Logger.d(TAG, "isMigrationNeeded="+result);
        return result;
    }

    private boolean isMigrationNeeded(String actualDatabaseVersion, String currentADKVersion) {
        return !actualDatabaseVersion.equals(currentADKVersion);
    }

    public DatabaseMigrator(MeshDatabase meshDatabase, Storage storage) {
        this.meshDatabase = meshDatabase;
        this.storage = storage;
    }

    private List<Migration> getBluetoothMeshStorageMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new BluetoothMeshStorageMigration_V1_0_1(bluetoothMeshStorage));
        return migrations;
    }

    private List<Migration> getPersistentDatabaseMigrations() {
        List<Migration> migrations = new ArrayList<>();
        migrations.add(new PersistentDatabaseMigration_V1_0_1(meshDatabase));
        migrations.add(new PersistentDatabaseMigrationToV2(meshDatabase, storage));
        return migrations;
    }

    private List<Migration> matchMigrations(List<Migration> availableMigrations, String databaseVersion) {
        List<Migration> matchingMigrations = new ArrayList<>();

        // Makes a single pass over the list in its order: each migration whose previous version
        // equals the current one is taken, and the current version moves on to its new version.
        // Example: from 1.0.0 with only the 1.0.1 storage migration, that migration is taken and
        // the chain ends at 1.0.1, while a version that no migration starts from gives an empty
        // list. Lists must therefore be built oldest first.
        String version = databaseVersion;
        for (Migration migration : availableMigrations) {
            if (migration.getPreviousVersion().equals(version)) {
                version = migration.getNewVersion();
                matchingMigrations.add(migration);
            }
        }

        return matchingMigrations;
    }

    private boolean migrateBluetoothMeshStorage() {
        List<Migration> availableMigrations = getBluetoothMeshStorageMigrations();
        List<Migration> matchingMigrations = matchMigrations(availableMigrations, bluetoothMeshStorage.getVersion());

        for (Migration migration : matchingMigrations) {
            boolean ok = migration.migrate();
            Logger.d(TAG, "bluetoothMeshStorage migrated="+ok
                    +" from="+migration.getPreviousVersion()
                    +" to="+migration.getNewVersion()
            );

            if (!ok) {
                return false;
            }
        }

        return true;
    }

    private boolean migratePersistentDatabase() {
        List<Migration> availableMigrations = getPersistentDatabaseMigrations();
        List<Migration> matchingMigrations = matchMigrations(availableMigrations, persistentStorage.getVersion());

        for (Migration migration : matchingMigrations) {
            boolean ok = migration.migrate();
            Logger.d(TAG, "persistentStorage migrated="+ok
                    +" from="+migration.getPreviousVersion()
                    +" to="+migration.getNewVersion()
            );

            if (ok) {
                // Only a successful step advances the version. On failure the version stays at the
                // last completed step and the remaining steps are skipped.
                persistentStorage.setVersion(migration.getNewVersion());
                meshDatabase.savePersistentDatabase();
            } else {
                return false;
            }
        }

        return true;
    }

    public void migrate() {
        Logger.d(TAG, "migration started");
        // Persistent storage is migrated first; if that fails, the mesh storage is not migrated
        // and the finish message is not logged.
        if(!migratePersistentDatabase()) return;
        if(!migrateBluetoothMeshStorage()) return;
        Logger.d(TAG, "migration finished");
    }

    public void setDatabase(BluetoothMeshStorage bluetoothMeshStorage) {
        this.bluetoothMeshStorage = bluetoothMeshStorage;
    }

    public void setPersistentDatabase(PersistentStorageJson persistentStorage) {
        this.persistentStorage = persistentStorage;
    }

}
