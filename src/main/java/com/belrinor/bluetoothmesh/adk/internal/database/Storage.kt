/*
 * Backs the mesh stack's StorageCallback with one SQLite database named "storage", sending key
 * callbacks to KeyStorage and persistent-store callbacks to PersistentStorage, which share one
 * SQLiteOpenHelper. Persistent data is kept per handle as rows of element index to byte block, so
 * counts, sizes and chunks are derived from those rows. Grouped writes need beginTransaction, then
 * setTransactionSuccessful, then endTransaction.
 */
package com.belrinor.bluetoothmesh.adk.internal.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.belrinor.bluetoothmesh.adk.internal.database.storage.KeyStorage
import com.belrinor.bluetoothmesh.adk.internal.database.storage.PersistentStorage
import com.belrinor.bluetoothmesh.adk_low.HandleAlreadyExistException
import com.belrinor.bluetoothmesh.adk_low.HandleDoesNotExistException
import com.belrinor.bluetoothmesh.adk_low.SecureKey
import com.belrinor.bluetoothmesh.adk_low.StorageCallback

internal class Storage constructor(context: Context) : StorageCallback {

    /**
     * Assigned in init, after helper exists, so both storages share that helper.
     */
    internal var persistentStorage: PersistentStorage

    internal var keyStorage: KeyStorage

    private val helper = object : SQLiteOpenHelper(context, "storage", null, 1) {
        // SQLiteOpenHelper calls this only when a database is first opened, which happens after
        // init has assigned both storages.
        override fun onCreate(db: SQLiteDatabase) {
            persistentStorage.onCreate(db)
            keyStorage.onCreate(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    init {
        persistentStorage = PersistentStorage(helper)
        keyStorage = KeyStorage(helper)
    }

    private fun Cursor.isEmpty(): Boolean {
        return count == 0
    }

    private fun Cursor.isNotEmpty(): Boolean {
        return count != 0
    }

    /**
     * Opens the database on first use; unless setTransactionSuccessful runs before endTransaction,
     * Android rolls the transaction back.
     */
    fun beginTransaction() {
        helper.writableDatabase.beginTransaction()
    }

    fun endTransaction() {
        helper.writableDatabase.endTransaction()
    }

    fun insertToPersistentStorage(handle: Int, elementIndex: Int, data: ByteArray): Long {
        return persistentStorage.insert(handle, elementIndex, data)
    }

    fun insertToKeyStorage(handle: Int, elementIndex: Int, keyIndex: Int, data: ByteArray): Long {
        return keyStorage.insert(handle, elementIndex, keyIndex, data)
    }

    //----------------------------------------------------------------------------------------------
    //region KEY STORAGE
    //----------------------------------------------------------------------------------------------

    override fun mesh_platform_keystorage_init() {
    }

    /**
     * Empties the whole key table, not one handle.
     */
    override fun mesh_platform_keystorage_cleanup() {
        keyStorage.truncate()
    }

    /**
     * Deleting first means a shorter or empty array leaves no stale keys under this handle and
     * elementsCount.
     */
    override fun mesh_platform_keystorage_save(handle: Int, elementsCount: Int, secureKeys: Array<out SecureKey>) {
        keyStorage.delete(handle, elementsCount)

        secureKeys.forEach { item ->
            keyStorage.insert(handle, elementsCount, item.index, item.data)
        }
    }

    override fun mesh_platform_keystorage_load(handle: Int, elementsCount: Int): Array<SecureKey> {
        // use closes the cursor even if a column lookup throws; no rows gives an empty array.
        keyStorage.query(handle, elementsCount).use { cursor ->
            val output = ArrayList<SecureKey>()

            while (cursor.moveToNext()) {
                val index = cursor.getInt(cursor.getColumnIndexOrThrow("_index"))
                val data = cursor.getBlob(cursor.getColumnIndexOrThrow("_data"))

                output.add(SecureKey(index, data))
            }

            return output.toTypedArray()
        }
    }

    //endregion

    //----------------------------------------------------------------------------------------------
    //region PERSISTENT STORAGE
    //----------------------------------------------------------------------------------------------

    override fun mesh_platform_pstore_init() {
    }

    override fun mesh_platform_pstore_cleanup() {
        persistentStorage.truncate()
    }

    override fun mesh_platform_pstore_allocate(handle: Int, element_count: Int, element_size: Int, flags: Int) {
        // An existing handle throws unless it is handle 0 with the same count and size. Example:
        // handle 0 holding 3 elements of 16 bytes accepts allocate(0, 3, 16) as a no-op but
        // rejects allocate(0, 4, 16).
        val cursor = persistentStorage.query(handle, true)

        cursor.use {
            if (cursor.isNotEmpty()) {
                if (!(handle == 0 && element_count == mesh_platform_pstore_elem_count(handle) && element_size == mesh_platform_pstore_elem_size(handle))) {
                    throw HandleAlreadyExistException()
                }
            } else {
                // One row per index from 0 until element_count; a count of 0 inserts nothing.
                for (i in 0 until element_count) {
                    persistentStorage.insert(handle, i, element_size)
                }
            }
        }
    }

    override fun mesh_platform_pstore_reallocate(handle: Int, element_count: Int, element_size: Int, flags: Int) {
        persistentStorage.query(handle, true).use { cursor ->
            if (cursor.isEmpty()) {
                throw HandleDoesNotExistException()
            }
        }

        // Trims extra elements first, then each remaining index is resized or created.
        persistentStorage.deleteGreaterElementIndex(handle, element_count)

        for (i in 0 until element_count) {
            try {
                persistentStorage.query(handle, i).let { data ->

                    //if data block is shorter than our requested data, copy data, the rest fill with zeros
                    val content = data.take(element_size).toByteArray()
                    // Example: a 4-byte block resized to 6 keeps its 4 bytes plus 2 zeros; an
                    // 8-byte block keeps its first 6.
                    val missingBytesToFull = element_size - content.size
                    val zeroPadding = if (missingBytesToFull > 0) ByteArray(missingBytesToFull) else ByteArray(0)

                    persistentStorage.updateData(handle, i, content + zeroPadding)
                }
            } catch (e: HandleDoesNotExistException) {
                // An index with no stored block, as when the count grows, gets a new row of
                // element_size.
                persistentStorage.insert(handle, i, element_size)
            }
        }
    }

    override fun mesh_platform_pstore_handle_exists(handle: Int): Boolean {
        val cursor = persistentStorage.query(handle, true)
        cursor.use {
            return cursor.isNotEmpty()
        }
    }

    override fun mesh_platform_pstore_elem_count(handle: Int): Int {
        return persistentStorage.query(handle).use { it.count }
    }

    /**
     * Uses element 0 only; 0 when that lookup throws.
     */
    override fun mesh_platform_pstore_elem_size(handle: Int): Int {
        return try {
            persistentStorage.query(handle, 0).size
        } catch (e: HandleDoesNotExistException) {
            0
        }
    }

    override fun mesh_platform_pstore_read(handle: Int, element_index: Int): ByteArray {
        return persistentStorage.query(handle, element_index)
    }

    override fun mesh_platform_pstore_write(handle: Int, element_index: Int, data: ByteArray) {
        // Any result other than exactly one updated row is reported as a missing handle or index.
        if(persistentStorage.updateData(handle, element_index, data) != 1) {
            throw HandleDoesNotExistException()
        }
    }

    override fun mesh_platform_pstore_read_chunk(handle: Int, element_index: Int, offset: Int, length: Int): ByteArray {
        // Offset 2, length 3 returns indices 2, 3 and 4; a range past the block makes sliceArray
        // throw.
        return mesh_platform_pstore_read(handle, element_index).sliceArray(offset until offset+length)
    }

    override fun mesh_platform_pstore_write_chunk(handle: Int, element_index: Int, data: ByteArray, offset: Int, length: Int) {
        // The block keeps its old length: indices in offset until offset+length take data[index -
        // offset], the rest stay. Example: a 5-byte block with offset 3 and length 4 changes only
        // indices 3 and 4, dropping the extra bytes.
        val oldData = persistentStorage.query(handle, element_index).toList()
        val newData = ArrayList<Byte>(oldData.size)

        oldData.forEachIndexed { index, it ->
            newData.add( if(index in offset until offset + length) {
                data[index - offset]
            } else {
                it
            } )
        }
        persistentStorage.updateData(handle, element_index, newData.toByteArray())
    }
    //endregion

    fun setTransactionSuccessful() {
        // Marks the open transaction to commit when endTransaction is called.
        helper.writableDatabase.setTransactionSuccessful()
    }
}
