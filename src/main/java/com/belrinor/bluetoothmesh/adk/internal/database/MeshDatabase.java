/*
 * Keeps the mesh stack's key storage and persistent storage in two in-memory maps and serves them
 * through the StorageCallback operations. Key records are grouped by storage id in
 * SECURITY_STORAGE. Persistent data lives in STORAGE as handles, each holding fixed-size byte
 * elements. Every callback that changes a map writes that whole map back through its JSON storage
 * object right away. loadDatabase replaces both maps with what those objects hold, and the getters
 * hand out the live maps that the V2 migration copies from.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorageJson;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.ProvisionStorage;
import com.belrinor.bluetoothmesh.adk.internal.database.storage.SecureStorageJson;
import com.belrinor.bluetoothmesh.adk_low.HandleAlreadyExistException;
import com.belrinor.bluetoothmesh.adk_low.HandleDoesNotExistException;
import com.belrinor.bluetoothmesh.adk_low.SecureKey;
import com.belrinor.bluetoothmesh.adk_low.StorageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeshDatabase implements StorageCallback {

    private final SecureStorageJson secureStorage;
    private final PersistentStorageJson persistentStorage;
    private final ProvisionStorage provisionStorage;

    /**
     * Maps a storage id to the key records saved under it; one list may mix records of several
     * types, which the load and save callbacks filter by type.
     */
    private HashMap<Integer, List<SecureStorageData>> SECURITY_STORAGE = new HashMap<>();
    /**
     * Maps a persistent-store handle index to its element buffer.
     */
    private HashMap<Integer, StorageData> STORAGE = new HashMap<>();


    public MeshDatabase(SecureStorageJson secureStorage, PersistentStorageJson persistentStorage, ProvisionStorage provisionStorage) {
        this.secureStorage = secureStorage;
        this.persistentStorage = persistentStorage;
        this.provisionStorage = provisionStorage;
    }

    private void loadPersistentDatabase() {
        // Replaces the map object rather than filling it, so a map obtained earlier from
        // getStorage still points at the old contents.
        STORAGE = persistentStorage.loadData();
    }

    private void loadSecureDatabase() {
        SECURITY_STORAGE = secureStorage.loadData();
    }

    /**
     * Empties both maps and deletes both backing stores; unlike the cleanup callbacks, nothing is
     * saved afterwards.
     */
    public void clearDatabase() {
        SECURITY_STORAGE.clear();
        STORAGE.clear();
        secureStorage.delete();
        persistentStorage.delete();
    }

    /**
     * Returns the live map, not a copy; changes made through it are written only when
     * saveSecureDatabase next runs.
     */
    public HashMap<Integer, List<SecureStorageData>> getKeyStorage() {
        return SECURITY_STORAGE;
    }

    public PersistentStorageJson getPersistentStorage() {
        return persistentStorage;
    }

    public ProvisionStorage getProvisionStorage() {
        return provisionStorage;
    }

    public HashMap<Integer, StorageData> getStorage() {
        return STORAGE;
    }

    /**
     * The constructor starts with empty maps, so stored data is visible to the callbacks only
     * after this runs.
     */
    public void loadDatabase() throws DatabaseException {
        loadPersistentDatabase();
        loadSecureDatabase();
    }

    @Override
    public void mesh_platform_keystorage_cleanup() {
        // Drops every key record and then writes the now empty map, so the stored data is emptied
        // rather than deleted.
        SECURITY_STORAGE.clear();
        saveSecureDatabase();
    }

    @Override
    public void mesh_platform_keystorage_init() {
    }

    @Override
    public SecureKey[] mesh_platform_keystorage_load(int storage_id, int type) {

        // Collects only records whose type matches; an unknown storage id or no match gives an
        // empty array, never null.
        List<SecureKey> result = new ArrayList<>();
        if (SECURITY_STORAGE.containsKey(storage_id)) {
            List<SecureStorageData> data = SECURITY_STORAGE.get(storage_id);
            for (SecureStorageData item : data) {
                if (item.type == type) {
                    result.add(new SecureKey(item.index, item.data));
                }
            }
        }

        return result.toArray(new SecureKey[0]);

    }

    @Override
    public void mesh_platform_keystorage_save(int storage_id, int type, SecureKey[] keys) {
        List<SecureStorageData> data = new ArrayList<>();
        // Replaces every record of this type under storage_id and keeps the other types. Example:
        // [(type 1, idx 0), (type 2, idx 0)] saved with type 1 and keys [key with index 5, null]
        // becomes [(type 2, idx 0), (type 1, idx 5)], with new records placed after the kept ones.
        if (SECURITY_STORAGE.containsKey(storage_id)) {
            data = SECURITY_STORAGE.get(storage_id);
            List<SecureStorageData> toBeRemoved = new ArrayList<>();
            for (SecureStorageData dataIndex : data) {
                if (dataIndex.type == type) {
                    toBeRemoved.add(dataIndex);
                }
            }
            data.removeAll(toBeRemoved);
        }

        for (SecureKey key : keys) {
            // Null entries in the array are skipped, so they neither fail nor leave a placeholder.
            if (key == null) continue;
            data.add(new SecureStorageData(type, key.getIndex(), key.getData()));
        }
        // An empty keys array leaves an empty list under the id rather than removing the id.
        SECURITY_STORAGE.put(storage_id, new ArrayList<>(data));
        saveSecureDatabase();
    }

    @Override
    public void mesh_platform_pstore_allocate(int idx, int count, int width, int base_idx) throws HandleAlreadyExistException {
        StorageData storageData = STORAGE.get(idx);
        // A new handle gets count zero-filled elements of width bytes and is saved at once;
        // base_idx is not used.
        if (storageData == null) {
            storageData = new StorageData(count, width);
            if (storageData.buffer == null) {
                storageData.buffer = new byte[count][width];
            }
            STORAGE.put(idx, storageData);
            savePersistentDatabase();
        } else {
            // An existing handle is accepted only when it is handle 0 with the same count and
            // width, and its data is then left untouched; any other existing handle, including 0
            // with a different shape, throws.
            boolean handleIdxZero = idx == 0;
            boolean sameCount = count == storageData.count;
            boolean sameSize = width == storageData.size;
            if (!(handleIdxZero && sameCount && sameSize)) {
                throw new HandleAlreadyExistException();
            }
        }
    }

    @Override
    public void mesh_platform_pstore_cleanup() {
        STORAGE.clear();
        savePersistentDatabase();
    }

    @Override
    public int mesh_platform_pstore_elem_count(int idx) {
        // Unknown handles report 0 rather than throwing, and elem_size does the same.
        return STORAGE.containsKey(idx) ? STORAGE.get(idx).count : 0;
    }

    @Override
    public int mesh_platform_pstore_elem_size(int idx) {
        return STORAGE.containsKey(idx) ? STORAGE.get(idx).size : 0;
    }

    @Override
    public boolean mesh_platform_pstore_handle_exists(int idx) {
        return STORAGE.containsKey(idx);
    }

    @Override
    public void mesh_platform_pstore_init() {
    }

    @Override
    public byte[] mesh_platform_pstore_read(int idx, int elem_idx) throws HandleDoesNotExistException {
        if (STORAGE.containsKey(idx)) {
            // Returns the stored element array itself, so changes by the caller alter the
            // in-memory data without saving; an elem_idx outside 0..count-1 throws
            // ArrayIndexOutOfBoundsException.
            return STORAGE.get(idx).buffer[elem_idx];
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    @Override
    public byte[] mesh_platform_pstore_read_chunk(int idx, int elem_idx, int offset, int len) throws HandleDoesNotExistException {
        if (STORAGE.containsKey(idx)) {
            StorageData storageData = STORAGE.get(idx);
            byte[] output = new byte[len];
            // Copies len bytes from offset into a new array. Example: for an 8-byte element,
            // offset 6 and len 2 return bytes 6 and 7, while offset 7 and len 2 make
            // System.arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(storageData.buffer[elem_idx], offset, output, 0, len);
            return output;
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    @Override
    public void mesh_platform_pstore_reallocate(int idx, int count, int width, int base_idx) throws HandleDoesNotExistException {
        if (STORAGE.containsKey(idx)) {
            // The old buffer is taken out and its overlapping region is copied into a new
            // zero-filled one. Example: old 3x4 and new 2x6 copy rows 0-1 and bytes 0-3, leaving
            // bytes 4-5 zero and dropping row 2.
            StorageData newStorageData = new StorageData(count, width);
            StorageData oldStorageData = STORAGE.remove(idx);
            if(oldStorageData != null) {
                // On two booleans & evaluates both sides but gives the same result as &&, so each
                // loop stops at the smaller of the two counts or widths.
                for(int i = 0; i< newStorageData.count & i<oldStorageData.count; i++) {
                    for(int j = 0; j < newStorageData.size & j < oldStorageData.size; j++) {
                        newStorageData.buffer[i][j] = oldStorageData.buffer[i][j];
                    }
                }
            }
            STORAGE.put(idx, newStorageData);
            savePersistentDatabase();
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    @Override
    public void mesh_platform_pstore_write(int idx, int elem_idx, byte[] data) throws HandleDoesNotExistException {
        if (STORAGE.containsKey(idx)) {
            StorageData storageData = STORAGE.get(idx);
            // Puts the given array in place of the element instead of copying into it, so the
            // element takes data's length, which may differ from the handle's width, and later
            // changes the caller makes to data show up here.
            storageData.buffer[elem_idx] = data;
            savePersistentDatabase();
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    @Override
    public void mesh_platform_pstore_write_chunk(int idx, int elem_idx, byte[] data, int offset, int len) throws HandleDoesNotExistException {
        if (STORAGE.containsKey(idx)) {
            StorageData storageData = STORAGE.get(idx);
            // Copies len bytes from the start of data into the element at offset; the element
            // keeps its length, and a range past its end throws before anything is saved.
            System.arraycopy(data, 0, storageData.buffer[elem_idx], offset, len);
            savePersistentDatabase();
        } else {
            throw new HandleDoesNotExistException();
        }
    }

    /**
     * A failed save is only printed, so callers see no error and the in-memory change remains.
     */
    public void savePersistentDatabase() {
        try {
            persistentStorage.saveData(STORAGE);
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same handling as savePersistentDatabase: a failure is printed and not passed on.
     */
    public void saveSecureDatabase() {
        try {
            secureStorage.saveData(SECURITY_STORAGE);
        } catch (DatabaseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One persistent-store handle with count elements, each size bytes wide and zero-filled when
     * created.
     */
    public static class StorageData {
        int count;
        int size;
        byte[][] buffer;

        public StorageData(int count, int size) {
            this.count = count;
            this.size = size;
            buffer = new byte[count][size];
        }

        public byte[][] getBuffer() {
            return buffer;
        }

        public int getCount() {
            return count;
        }

        public int getSize() {
            return size;
        }

        public void setBuffer(byte[][] buffer) {
            this.buffer = buffer;
        }
    }

    /**
     * One stored key record: its type, its index and its bytes.
     */
    public static class SecureStorageData {
        int type;
        int index;
        byte[] data;

        public SecureStorageData(int type, int index, byte[] data) {
            this.type = type;
            this.index = index;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }
    }

}
