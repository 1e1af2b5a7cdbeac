/*
 * The app implements this interface for the stack. Stores are created with allocate, or resized
 * with reallocate, and then read and written either by whole element or by chunk within an
 * element. The declared exceptions signal allocating an existing handle or using a missing one.
 * Separate init and cleanup pairs frame the pstore and the key storage.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Persistent storage the stack keeps its state in: numbered stores (handles) of fixed-size
 * elements, and a key store.
 */
public interface StorageCallback {
    void mesh_platform_pstore_init();

    void mesh_platform_pstore_cleanup();

    boolean mesh_platform_pstore_handle_exists(int handle);

    /**
     * elementCount and elementSize fix the store's shape. Per the declared exception, allocating a
     * handle that already exists is an error rather than a resize.
     */
    void mesh_platform_pstore_allocate(int handle, int elementCount, int elementSize, int flags) throws HandleAlreadyExistException;

    void mesh_platform_pstore_reallocate(int handle, int elementCount, int elementSize, int flags) throws HandleDoesNotExistException;

    int mesh_platform_pstore_elem_count(int handle);

    int mesh_platform_pstore_elem_size(int handle);

    byte[] mesh_platform_pstore_read(int handle, int index) throws HandleDoesNotExistException;

    /**
     * offset and count select bytes within the element at index, so a chunk read returns part of
     * one element, not a span across several.
     */
    byte[] mesh_platform_pstore_read_chunk(int handle, int index, int offset, int count) throws HandleDoesNotExistException;

    void mesh_platform_pstore_write(int handle, int index, byte[] data) throws HandleDoesNotExistException;

    void mesh_platform_pstore_write_chunk(int handle, int index, byte[] data, int offset, int count) throws HandleDoesNotExistException;

    void mesh_platform_keystorage_init();

    void mesh_platform_keystorage_cleanup();

    /**
     * Key storage is addressed by type and net key index, and loads or saves a whole SecureKey
     * array at once rather than single keys.
     */
    SecureKey[] mesh_platform_keystorage_load(int type, int netKeyIndex);

    void mesh_platform_keystorage_save(int type, int netKeyIndex, SecureKey[] keys);
}
