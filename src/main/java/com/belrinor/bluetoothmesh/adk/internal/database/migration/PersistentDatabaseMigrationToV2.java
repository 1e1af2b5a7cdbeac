/*
 * Copies the persistent store and key store data held by MeshDatabase into Storage, then passes
 * Storage to StorageCallbackNative as the storage callback. It returns true whenever it completes,
 * and failures come out as exceptions rather than false.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.migration;

import com.belrinor.bluetoothmesh.adk.internal.database.MeshDatabase;
import com.belrinor.bluetoothmesh.adk.internal.database.Storage;
import com.belrinor.bluetoothmesh.adk_low.StorageCallbackNative;

import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public final class PersistentDatabaseMigrationToV2 implements Migration {
    private final MeshDatabase meshDatabase;
    private final Storage storage;

    @Override
    public String getNewVersion() {
        return "2.0.0";
    }

    @Override
    public String getPreviousVersion() {
        return "1.0.1";
    }

    public PersistentDatabaseMigrationToV2(MeshDatabase meshDatabase, Storage storage) {
        this.meshDatabase = meshDatabase;
        this.storage = storage;
    }

    /**
     * SneakyThrows lets a DatabaseException from loading escape, as the inserts' exceptions do.
     */
    @Override
    @SneakyThrows
    public boolean migrate() {
        // Reloads both maps from their JSON stores first, so the copy reflects saved data and not
        // only what was in memory.
        this.meshDatabase.loadDatabase();

        Map<Integer, MeshDatabase.StorageData> oldStorage = meshDatabase.getStorage();
        for (Map.Entry<Integer, MeshDatabase.StorageData> entry : oldStorage.entrySet()) {
            byte[][] buffer = entry.getValue().getBuffer();
            int b_index = 0;
            for (byte[] data : buffer) {
                // Each element is inserted under its handle and position, so a handle with 3
                // elements becomes inserts for indices 0, 1 and 2.
                storage.insertToPersistentStorage(entry.getKey(), b_index, data);
                b_index++;
            }
        }

        Map<Integer, List<MeshDatabase.SecureStorageData>> keyStorage = meshDatabase.getKeyStorage();
        for (Map.Entry<Integer, List<MeshDatabase.SecureStorageData>> entry : keyStorage.entrySet()) {
            for (MeshDatabase.SecureStorageData key : entry.getValue()) {
                // Each key record keeps its storage id, type and index in the new store.
                storage.insertToKeyStorage(entry.getKey(), key.getType(), key.getIndex(), key.getData());
            }
        }

        // The callback is set only after every element and key has been copied.
        StorageCallbackNative.setStorageCallback(storage);
        return true;
    }
}
