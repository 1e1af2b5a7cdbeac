/*
 * Gives native code static entry points for persistent storage and key storage, each forwarding
 * its arguments and result to one StorageCallback held in a static field. Unlike the other
 * callback relays, none of these methods checks for null. setStorageCallback must therefore run
 * before native code reaches any of them, or the call fails with a NullPointerException. The
 * checked handle exceptions thrown by the callback pass straight through to the native caller.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class StorageCallbackNative {

    private static StorageCallback storageCallback;

    /**
     * Reads cnt bytes starting at offset within element idx of the store named by handle; a handle
     * that does not exist surfaces as HandleDoesNotExistException.
     */
    static byte[] mesh_platform_pstore_read_chunk(int handle, int idx, int offset, int cnt)
            throws HandleDoesNotExistException {
        return storageCallback.mesh_platform_pstore_read_chunk(handle, idx, offset, cnt);
    }

    static void mesh_platform_pstore_write_chunk(int handle, int idx, byte[] d, int offset, int cnt)
            throws HandleDoesNotExistException {
        storageCallback.mesh_platform_pstore_write_chunk(handle, idx, d, offset, cnt);
    }

    static boolean mesh_platform_pstore_handle_exists(int handle) {
        return storageCallback.mesh_platform_pstore_handle_exists(handle);
    }

    /**
     * Resizes an existing store to elem_count elements of element_size; default_val is forwarded
     * along with the sizes.
     */
    static void mesh_platform_pstore_reallocate(int handle, int element_size, int elem_count, int default_val)
            throws HandleDoesNotExistException {
        storageCallback.mesh_platform_pstore_reallocate(handle, element_size, elem_count, default_val);
    }

    static void mesh_platform_keystorage_cleanup() {
        storageCallback.mesh_platform_keystorage_cleanup();
    }

    /**
     * Allocation is the one call that rejects a handle which already exists, by throwing
     * HandleAlreadyExistException.
     */
    static void mesh_platform_pstore_allocate(int handle, int element_size, int elem_count, int default_val)
            throws HandleAlreadyExistException {
        storageCallback.mesh_platform_pstore_allocate(handle, element_size, elem_count, default_val);
    }


    static void mesh_platform_pstore_cleanup() {
        storageCallback.mesh_platform_pstore_cleanup();
    }

    /**
     * Key storage is keyed by key type and network key index, and returns the whole set as a
     * SecureKey array.
     */
    static SecureKey[] mesh_platform_keystorage_load(int type, int net_key_index) {
        return storageCallback.mesh_platform_keystorage_load(type, net_key_index);
    }


    static int mesh_platform_pstore_elem_count(int handle) {
        return storageCallback.mesh_platform_pstore_elem_count(handle);
    }


    static void mesh_platform_pstore_write(int handle, int idx, byte[] d)
            throws HandleDoesNotExistException {
        storageCallback.mesh_platform_pstore_write(handle, idx, d);
    }

    static void mesh_platform_pstore_init() {
        storageCallback.mesh_platform_pstore_init();
    }


    static void mesh_platform_keystorage_save(int type, int net_key_index, SecureKey[] keys) {
        storageCallback.mesh_platform_keystorage_save(type, net_key_index, keys);
    }


    static int mesh_platform_pstore_elem_size(int handle) {
        return storageCallback.mesh_platform_pstore_elem_size(handle);
    }

    static void mesh_platform_keystorage_init() {
        storageCallback.mesh_platform_keystorage_init();
    }

    static byte[] mesh_platform_pstore_read(int handle, int idx) throws HandleDoesNotExistException {
        return storageCallback.mesh_platform_pstore_read(handle, idx);
    }

    /**
     * Replaces the single process-wide storage handler used by every entry point above.
     */
    public static void setStorageCallback(StorageCallback cb) {
        storageCallback = cb;
    }
}
