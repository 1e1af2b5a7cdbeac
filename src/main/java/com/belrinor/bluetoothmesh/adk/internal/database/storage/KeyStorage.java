/*
 * Keeps byte blobs in an SQLite table through a supplied SQLiteOpenHelper, with each row
 * identified by handle, type and index. onCreate must have built the table first. After that,
 * insert adds one row, query and delete act on every index stored under a handle and type pair,
 * and truncate empties the table.
 */
package com.belrinor.bluetoothmesh.adk.internal.database.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.Unit;

public final class KeyStorage {
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    /**
     * These column and table names must stay identical to the ones written into the SQL strings
     * below.
     */
    public static final String dataName = "_data";
    public static final String handleName = "_handle";
    public static final String indexName = "_index";
    public static final String tableName = "_key_storage";
    public static final String typeName = "_type";

    private final SQLiteOpenHelper helper;

    public KeyStorage(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public final int delete(int handle, int type) {
        // Returns the number of rows removed, counting all indices under that handle and type.
        return this.helper.getWritableDatabase().delete(tableName, "_handle = ? and _type = ?", new String[]{String.valueOf(handle), String.valueOf(type)});
    }

    public final long insert(int handle, int type, int index, byte[] data) {
        SQLiteDatabase writableDatabase = this.helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(handleName, Integer.valueOf(handle));
        contentValues.put(typeName, Integer.valueOf(type));
        contentValues.put(indexName, Integer.valueOf(index));
        contentValues.put(dataName, data);
        Unit unit = Unit.INSTANCE;
        // insertOrThrow raises an SQLException instead of returning -1. Inserting the same handle,
        // index and type twice breaks the unique constraint and throws.
        return writableDatabase.insertOrThrow(tableName, null, contentValues);
    }

    /**
     * Works on the database passed in rather than on helper, so it can run inside an
     * SQLiteOpenHelper creation callback.
     */
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table _key_storage (_handle integer not null,_type integer not null,_index integer not null,_data blob not null,unique (_handle, _index, _type))");
    }

    public final Cursor query(int handle, int type) {
        // Returns every column with no ordering, so rows may come back in any index order. The
        // caller owns the Cursor and must close it.
        return this.helper.getReadableDatabase().query(tableName, null, "_handle = ? and _type = ?", new String[]{String.valueOf(handle), String.valueOf(type)}, null, null, null);
    }

    public final void truncate() {
        this.helper.getWritableDatabase().execSQL("delete from _key_storage");
    }
}
