/*
 * Keeps key-value settings as rows of the SQLite table tb_sp, one row per key, with a separate
 * column for each value type. Every put deletes the key's row and inserts a fresh one with its own
 * column set and the others zeroed or empty. Every get reads its column from the first matching
 * row and falls back to the caller's default when no row exists. The shared instance needs init
 * before use: until then databaseManager is null, so puts do nothing and gets return their
 * defaults. Higher-level helpers build keys from a prefix plus an address, type or id and store
 * lists as JSON strings, and most methods at the end forward to them under other names.
 */
package cn.fenvovan.light.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.fenvovan.light.bean.DeviceData;
import cn.fenvovan.light.bean.type.GelData;
import cn.fenvovan.light.database.DatabaseManager;
import cn.fenvovan.light.database.LightDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PreferenceUtils {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PreferenceUtils instance;
    private Context context;
    private DatabaseManager databaseManager;
    /**
     * Each row holds keyString plus valString, valInteger, valLong, valFloat, valDouble and
     * valBoolean; only the column that matches the put method carries the value.
     */
    private String tableName = "tb_sp";

    /**
     * Prefix for guide-state keys; getGuideStates strips it off again to recover the band names.
     */
    private final String guidePrefix = "guide_key_";

    public static PreferenceUtils getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from each building one.
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    instance = new PreferenceUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        databaseManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    public void putBoolean(String key, boolean value) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            // Deleting first keeps at most one row per key, so the "limit 0,1" reads see the
            // latest value; a null key is matched as "".
            db.delete(tableName, "keyString=?", new String[]{key != null ? key : ""});

            ContentValues contentValues;
            contentValues = new ContentValues();
            contentValues.put("keyString", key);
            // The unused columns get empty or zero values, so reading with the wrong getter
            // returns "" or 0 rather than the default; for example, putBoolean("k", true) then
            // getInt("k", 5) returns 0.
            contentValues.put("valString", "");
            contentValues.put("valInteger", 0);
            contentValues.put("valLong", 0);
            contentValues.put("valFloat", 0);
            contentValues.put("valDouble", 0);
            contentValues.put("valBoolean", value ? 1 : 0);
            db.insert(tableName, null, contentValues);
            // Each open is paired with a release in the same method, after the insert.
            databaseManager.release();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openReadableDatabase();
            String sql = "select * from " + tableName + " where keyString=? limit 0,1";
            final Cursor cursor = db.rawQuery(sql, new String[]{key == null ? "" : key});
            // With no row, the caller's defValue comes back unchanged.
            if (cursor.moveToFirst()) {
                // Only a stored 1 reads as true; the 0 that the other put methods write reads as
                // false.
                defValue = cursor.getInt(cursor.getColumnIndexOrThrow("valBoolean")) == 1;
            }
            cursor.close();
            databaseManager.release();
        }
        return defValue;
    }

    public void putString(String key, String value) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            db.delete(tableName, "keyString=?", new String[]{key != null ? key : ""});

            ContentValues contentValues;
            contentValues = new ContentValues();
            contentValues.put("keyString", key);
            // A null value is stored as "", so after putString("k", null), getStringOrDefault("k",
            // "x") returns "" rather than "x".
            contentValues.put("valString", value != null ? value : "");
            contentValues.put("valInteger", 0);
            contentValues.put("valLong", 0);
            contentValues.put("valFloat", 0);
            contentValues.put("valDouble", 0);
            contentValues.put("valBoolean", 0);
            db.insert(tableName, null, contentValues);
            databaseManager.release();
        }
    }

    public String getString(String key) {
        // The "" default lets callers treat an empty string as absent, as getFirmwareDataList and
        // getDeviceId do.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openReadableDatabase();
            String sql = "select * from " + tableName + " where keyString=? limit 0,1";
            final Cursor cursor = db.rawQuery(sql, new String[]{key == null ? "" : key});
            if (cursor.moveToFirst()) {
                String res = cursor.getString(cursor.getColumnIndexOrThrow("valString"));
                // A row whose valString is NULL keeps the default, but a stored "" is returned as
                // "".
                defValue = res != null ? res : defValue;
            }
            cursor.close();
            databaseManager.release();
        }
        return defValue;
    }

    public void setFirmwareDataList(List<DeviceData> list) {
        // A null or empty list writes nothing, so any previously saved list stays in place.
        if (list != null && list.size() > 0) {
            putString("firmware_data_list", JsonUtils.toJson(list));
        }
    }

    public List<DeviceData> getFirmwareDataList() {
        final String json = getString("firmware_data_list");
        // With no row or a stored "", the method returns a new empty list, not null.
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJsonList(json, DeviceData.class);
        }
        return new ArrayList<>();
    }

    public void putDeviceValue(String type, String value) {
        // The key is "dv_" plus type, used exactly as given, with no lowercasing, unlike the
        // address-based keys.
        putString("dv_" + type, value);
    }

    public String getDeviceValue(String type, String defaultValue) {
        return getStringOrDefault("dv_" + type, defaultValue);
    }

    public void putGelDataList(String ifId, List<GelData> list) {
        // The key comes from the first element's type: type "gel" with ifId "7" gives "gel_7". An
        // empty list writes nothing, and a null list throws NullPointerException at isEmpty.
        if (!list.isEmpty()) {
            putString(list.iterator().next().getType() + "_" + ifId, JsonUtils.toJson(list));
        }
    }

    public List<GelData> getGelDataList(String type, String ifId) {
        // If either part is null or empty, the method returns an empty list without querying.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(ifId)) {
            String stringOrDefault = getStringOrDefault(type + "_" + ifId, "");
            if (!TextUtils.isEmpty(stringOrDefault)) {
                return JsonUtils.fromJsonList(stringOrDefault, GelData.class);
            }
        }
        return new ArrayList<>();
    }

    public void putInt(String key, int value) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            db.delete(tableName, "keyString=?", new String[]{key != null ? key : ""});

            ContentValues contentValues;
            contentValues = new ContentValues();
            contentValues.put("keyString", key);
            contentValues.put("valString", "");
            contentValues.put("valInteger", value);
            contentValues.put("valLong", 0);
            contentValues.put("valFloat", 0);
            contentValues.put("valDouble", 0);
            contentValues.put("valBoolean", 0);
            db.insert(tableName, null, contentValues);
            databaseManager.release();
        }
    }

    public void setAddrUuid(String addr, String uuid) {
        // Lowercasing makes "AA:BB" and "aa:bb" share one row; a null addr throws
        // NullPointerException.
        putString("addr2uuid-" + addr.toLowerCase(), uuid);
    }

    public String getAddrUuid(String addr) {
        return getStringOrDefault("addr2uuid-" + addr.toLowerCase(), "");
    }

    public int getInt(String key, int defValue) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openReadableDatabase();
            String sql = "select * from " + tableName + " where keyString=? limit 0,1";
            final Cursor cursor = db.rawQuery(sql, new String[]{key == null ? "" : key});
            if (cursor.moveToFirst()) {
                // Returns the stored int as is, so a key written by putString or putBoolean reads
                // back as 0, not defValue.
                defValue = cursor.getInt(cursor.getColumnIndexOrThrow("valInteger"));
            }
            cursor.close();
            databaseManager.release();
        }
        return defValue;
    }

    public void putLong(String key, long value) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            db.delete(tableName, "keyString=?", new String[]{key != null ? key : ""});

            ContentValues contentValues;
            contentValues = new ContentValues();
            contentValues.put("keyString", key);
            contentValues.put("valString", "");
            contentValues.put("valInteger", 0);
            contentValues.put("valLong", value);
            contentValues.put("valFloat", 0);
            contentValues.put("valDouble", 0);
            contentValues.put("valBoolean", 0);
            db.insert(tableName, null, contentValues);
            databaseManager.release();
        }
    }

    public long getLong(String key, long defValue) {
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openReadableDatabase();
            String sql = "select * from " + tableName + " where keyString=? limit 0,1";
            final Cursor cursor = db.rawQuery(sql, new String[]{key == null ? "" : key});
            if (cursor.moveToFirst()) {
                // As in getInt, any existing row wins over defValue, even one whose valLong was
                // written as 0 by another put method.
                defValue = cursor.getLong(cursor.getColumnIndexOrThrow("valLong"));
            }
            cursor.close();
            databaseManager.release();
        }
        return defValue;
    }

    public String getAddr(String dv) {
        // The key is "addr_" plus dv, with no lowercasing.
        return getStringOrDefault("addr_" + dv, "");
    }

    public void setBtName(String addr, String btName) {
        putString("BT_NAME-" + addr.toLowerCase(), btName);
    }

    public String getBtName(String addr, String defValue) {
        // Uses the same lowercased key as setBtName, so the read matches whatever case the address
        // was saved in.
        return getStringOrDefault("BT_NAME-" + addr.toLowerCase(), defValue);
    }

    public void setMusicMode(int state) {
        putInt("music_mode", state);
    }

    public int getMusicMode() {
        // Returns -1 only when no music_mode row exists or init has not run.
        return getInt("music_mode", -1);
    }

    public String generateAppInitUuid() {
        // Every call makes and stores a new random UUID, replacing the saved one; getDeviceId
        // calls it only when none is saved.
        String uuid = UUID.randomUUID().toString();
        putString("application_init_uuid", uuid);
        return uuid;
    }

    public void putGuideState(String band, boolean show) {
        // The key is the prefix plus band, so band "x" is stored under "guide_key_x".
        putBoolean(guidePrefix + band, show);
    }

    public Map<String, Boolean> getGuideStates() {
        Map<String, Boolean> map = new HashMap<>();
        if (null != databaseManager) {
            SQLiteDatabase db = databaseManager.openReadableDatabase();
            // Matches keys that contain the prefix anywhere, not only at the start.
            String sql = "select * from " + tableName + " where keyString like '%guide_key_%' ";
            final Cursor cursor = db.rawQuery(sql, null);
            // Starting before the first row, moveToNext visits every match; an empty result gives
            // an empty map.
            while (cursor.moveToNext()) {
                final String brand = cursor.getString(cursor.getColumnIndexOrThrow("keyString"));
                if (null != brand) {
                    final boolean show = cursor.getInt(cursor.getColumnIndexOrThrow("valBoolean")) == 1;
                    // replace removes every occurrence of the prefix, so "guide_key_x" becomes
                    // "x"; if two keys strip to the same name, the later row's value wins.
                    map.put(brand.replace(guidePrefix, ""), show);
                }
            }
            cursor.close();
            databaseManager.release();
        }
        return map;
    }

    // Names the callers use for the accessors above.

    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * The id this app install sends as its push token; made on first use.
     */
    public String getDeviceId() {
        String id = getString("application_init_uuid");
        // A new id is stored only when none is saved, so later calls return the same value. Before
        // init, the read gives "" and the write is skipped, so each call returns a fresh random
        // id.
        return TextUtils.isEmpty(id) ? generateAppInitUuid() : id;
    }

    public void setPlayMode(int mode) {
        setMusicMode(mode);
    }

    public String getNameForAddress(String addr, String defValue) {
        return getBtName(addr, defValue);
    }

    public String getDeviceName(String addr, String defValue) {
        return getBtName(addr, defValue);
    }

    public void saveName(String addr, String name) {
        setBtName(addr, name);
    }

    public String getUuidForAddress(String addr) {
        return getAddrUuid(addr);
    }

    public String getAddressByUuid(String uuid) {
        // Passes uuid as the dv part, so the key read is "addr_" plus uuid.
        return getAddr(uuid);
    }

    public String getDeviceType(String addr, String defValue) {
        // Passes addr as the device-value type, so the key is "dv_" plus addr, not lowercased,
        // unlike getDeviceName for the same address.
        return getDeviceValue(addr, defValue);
    }

    public void saveDeviceType(String addr, String type) {
        putDeviceValue(addr, type);
    }

    public List<DeviceData> getDeviceList() {
        return getFirmwareDataList();
    }

    public void saveDeviceList(List<DeviceData> list) {
        // Follows the same rule as setFirmwareDataList: a null or empty list leaves the saved list
        // unchanged.
        setFirmwareDataList(list);
    }

    public void saveGels(String ifId, List<GelData> list) {
        putGelDataList(ifId, list);
    }

    public List getEffectList(String type, String ifId) {
        // Returns a raw List whose elements are GelData parsed from JSON; getFilterList reads the
        // very same key.
        return getGelDataList(type, ifId);
    }

    public List getFilterList(String type, String ifId) {
        return getGelDataList(type, ifId);
    }

    public void saveUuid(String addr, String uuid) {
        // Writes the lowercased addr2uuid key, as saveDeviceUuid does, so getUuidForAddress reads
        // either one's value.
        setAddrUuid(addr, uuid);
    }

    public void saveDeviceUuid(String addr, String uuid) {
        setAddrUuid(addr, uuid);
    }
}
