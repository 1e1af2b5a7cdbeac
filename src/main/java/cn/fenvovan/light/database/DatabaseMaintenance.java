/*
 * Bulk upkeep of the light database. One method empties eight tables. The other rewrites stored
 * node addresses from their full form to a short form made of the type plus a five-character
 * suffix. It also points rows in two other tables, which referred to a node's old address, at that
 * node's uuid instead. Both methods get the database through the shared DatabaseManager, built
 * from a LightDatabaseHelper, and call release once they finish.
 */
package cn.fenvovan.light.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Database maintenance: clears tables and migrates stored node addresses.
 */
public class DatabaseMaintenance {
    private Context context;
    private DatabaseManager databaseManager;

    public DatabaseMaintenance(Context context) {
        this.context = context;
        databaseManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    /**
     * Deletes the rows of these eight tables but leaves the table definitions in place.
     * tb_node_info and tb_node_serialize keep their rows. There is a single open and a single
     * release.
     */
    public void clearAllTables() {
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        sqLiteDatabase.execSQL("delete from tb_key");
        sqLiteDatabase.execSQL("delete from tb_key_val");
        sqLiteDatabase.execSQL("delete from tb_sequence");
        sqLiteDatabase.execSQL("delete from tb_sequence_key");
        sqLiteDatabase.execSQL("delete from tb_light_plan_local");
        sqLiteDatabase.execSQL("delete from tb_light_map_mode");
        sqLiteDatabase.execSQL("delete from tb_light_map_mode_detail");
        sqLiteDatabase.execSQL("delete from tb_project");

        databaseManager.release();
    }

    /**
     * Reads every node row into a list first and only then issues updates, so the cursor over
     * tb_node_info is never iterated while that same table is being written.
     */
    public void migrateAddresses() {
        SQLiteDatabase readDb = databaseManager.openReadableDatabase();
        SQLiteDatabase writeDb = databaseManager.openWritableDatabase();
        List<String[]> addresses = new ArrayList<>();
        Cursor cursor = readDb.rawQuery("SELECT address, uuid, type FROM tb_node_info", null);
        while (cursor.moveToNext()) {
            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
            // The uuid column is the value that replaces old address references in tb_key_val and
            // tb_light_map_mode_detail below.
            String macAddress = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            String productPrefix = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            String[] addrInfo = new String[3];
            addrInfo[0] = address;
            addrInfo[1] = macAddress;
            addrInfo[2] = productPrefix;
            addresses.add(addrInfo);
        }
        for (String[] addrInfo : addresses) {
            String address = addrInfo[0];
            String macAddress = addrInfo[1];
            String productPrefix = addrInfo[2];
            // Rows whose address is null or shorter than five characters are left untouched.
            if (address != null && address.length() >= 5) {
                // Takes the last five characters in lower case, e.g. AA:BB:CC:DD:EE:FF gives
                // ee:ff. That suffix is matched with LIKE in the map mode detail table, so any
                // macAddress containing it is replaced.
                String oldAddress = address.substring(address.length() - 5).toLowerCase();
                //Update Table tb_key_val
                writeDb.execSQL("UPDATE tb_key_val SET macAddress=? WHERE macAddress=?", new String[]{macAddress, address});
                //Update Table tb_light_map_mode_detail
                writeDb.execSQL("UPDATE tb_light_map_mode_detail SET macAddress=? WHERE  macAddress like ?", new String[]{macAddress, "%" + oldAddress + "%"});

                // Only a full 17-character address with a non-empty type is rewritten in
                // tb_node_info, as type, a space, then the suffix. For example, type X with
                // AA:BB:CC:DD:EE:FF becomes "X ee:ff". The row is found by uuid, not by its old
                // address.
                if (address.length() == 17 && productPrefix != null && productPrefix.length() > 0) {
                    //Update Table tb_node_info
                    writeDb.execSQL("UPDATE tb_node_info SET address=? WHERE uuid=?", new String[]{productPrefix + " " + oldAddress, macAddress});
                }
            }
        }
        databaseManager.release();
    }
}
