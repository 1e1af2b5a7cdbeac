package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrinor.bluetoothmesh.adk_low.HandleDoesNotExistException;

/**
 * Stores the native stack's persistent elements in SQLite: one row per handle and element index,
 * holding that element's bytes.
 */
public final class PersistentStorage {
    public static final String dataName = "_data";
    public static final String handleName = "_handle";
    public static final String indexName = "_index";
    public static final String tableName = "_persistent_storage";

    private final SQLiteOpenHelper helper;

    public PersistentStorage(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void onCreate(SQLiteDatabase db) {
        // The unique pair (_handle, _index) allows one row per element. The names here repeat the
        // constants above and must stay in step with them.
        db.execSQL("create table _persistent_storage (_handle integer not null,_index integer not null,_data blob not null,unique (_handle, _index))");
    }

    public long insert(int handle, int index, byte[] data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(handleName, handle);
        contentValues.put(indexName, index);
        contentValues.put(dataName, data);
        // insertOrThrow throws SQLException instead of returning -1, for example on a duplicate
        // handle and index. On success it returns the new row id.
        return helper.getWritableDatabase().insertOrThrow(tableName, null, contentValues);
    }

    /**
     * A new element of elementSize zero bytes.
     */
    public long insert(int handle, int index, int elementSize) {
        // Example: elementSize 16 stores a 16-byte blob of zeros. A negative size throws
        // NegativeArraySizeException.
        return insert(handle, index, new byte[elementSize]);
    }

    /**
     * Every element row of the handle. The caller must close the cursor.
     */
    public Cursor query(int handle) {
        // Rows come back in ascending _index order.
        return helper.getReadableDatabase().query(tableName, null, "_handle = ?", new String[]{String.valueOf(handle)}, null, null, indexName);
    }

    /**
     * With distinct, one row when the handle exists and none otherwise. The caller must close the
     * cursor.
     */
    public Cursor query(int handle, boolean distinct) {
        // Only _handle is selected, so distinct folds all of the handle's rows into one.
        return helper.getReadableDatabase().query(distinct, tableName, new String[]{handleName}, "_handle = ?", new String[]{String.valueOf(handle)}, null, null, null, null);
    }

    public byte[] query(int handle, int index) throws HandleDoesNotExistException {
        try (Cursor cursor = helper.getReadableDatabase().query(tableName, new String[]{dataName}, "_handle = ? and _index = ?",
                new String[]{String.valueOf(handle), String.valueOf(index)}, null, null, null)) {
            // A missing element throws; try-with-resources closes the cursor on both paths.
            if (!cursor.moveToFirst()) {
                throw new HandleDoesNotExistException();
            }
            return cursor.getBlob(0);
        }
    }

    /**
     * Returns the number of rows updated: 1, or 0 when the element does not exist.
     */
    public int updateData(int handle, int index, byte[] data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(dataName, data);
        // update never creates a row, so a 0 result means the element must be inserted first.
        return helper.getWritableDatabase().update(tableName, contentValues, "_handle = ? and _index = ?",
                new String[]{String.valueOf(handle), String.valueOf(index)});
    }

    /**
     * Removes the handle's elements at index count and above.
     */
    public int deleteGreaterElementIndex(int handle, int count) {
        // Example: count 3 keeps only the indexes below 3 and returns how many rows were removed.
        return helper.getWritableDatabase().delete(tableName, "_handle = ? and _index >= ?",
                new String[]{String.valueOf(handle), String.valueOf(count)});
    }

    /**
     * Deletes all rows but keeps the table.
     */
    public void truncate() {
        // The table remains, so onCreate is not needed again afterwards.
        helper.getWritableDatabase().execSQL("delete from _persistent_storage");
    }
}
