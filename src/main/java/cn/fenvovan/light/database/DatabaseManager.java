/*
 * Keeps one shared SQLiteDatabase per process behind a reference count: the first open call asks
 * the helper for a database, later calls reuse it, and the release that brings the count back to
 * zero closes it. Every open must therefore be matched by exactly one release. toContentValues
 * separately turns a model object into column values for storage, dropping the id key.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>数据库操作中心</p>
 */
public class DatabaseManager {

    /**
     * 单例对象
     */
    private static DatabaseManager instance;

    /**
     * 数据表操作帮助类
     */
    private static SQLiteOpenHelper openHelper;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database;

    /**
     * 引用计数，防止多线程同时open或close，为0时关闭数据库
     */
    private AtomicInteger refCount = new AtomicInteger();

    /**
     * 构造单例
     *
     * @return instance
     */
    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper) {
        // A helper passed on later calls is ignored; only the one given on the first call is ever
        // used.
        if (instance == null) {
            initInstance(helper);
        }

        return instance;
    }

    /**
     * 初始化实例
     *
     */
    public static synchronized void initInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.openHelper = helper;
        }
    }

    /**
     * 释放数据库引用
     */
    public synchronized void release() {
        // Closes only when the last holder lets go; for example, two opens then one release leave
        // the count at 1 and the database open.
        if (this.refCount.decrementAndGet() == 0) {
            this.database.close();
        }
    }

    /**
     * 以只读权限获取数据库对象
     *
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        // A count going from 0 to 1 fetches a fresh database from the helper; any higher count
        // returns the one already stored.
        if (this.refCount.incrementAndGet() == 1) {
            this.database = openHelper.getReadableDatabase();
        }

        return this.database;
    }

    /**
     * 以读写权限获取数据库对象
     *
     * @return SQLiteDatabase
     */
    public synchronized SQLiteDatabase openWritableDatabase() {
        // Only the first opener decides the access mode; if a readable database is already held,
        // this returns that same object.
        if (this.refCount.incrementAndGet() == 1) {
            this.database = openHelper.getWritableDatabase();
        }

        return this.database;
    }

    /**
     * 传入任意对象（请保证其成员变量全部为键值对形式），返回ContentValues
     *
     * @param obj 要转换的对象
     * @return 待存入数据库的对象
     */
    public ContentValues toContentValues(Object obj) {
        // Round-trips the object through JSON to turn it into a map; only its @Expose fields, the
        // table columns, are written. Gson reads every JSON number as a Double, so the Long and
        // Integer branches below only match if the map holds those types.
        Map<String, Object> dataMap = JsonUtils.fromJson(JsonUtils.toJsonStrict(obj),
                new TypeToken<Map<String, Object>>() {
                }.getType());

        // For AttrDetail, its uuid is stored under the macAddress key, replacing any value already
        // there.
        if (obj instanceof AttrDetail) {
            dataMap.put("macAddress", ((AttrDetail) obj).getUuid());
        }

        ContentValues values = new ContentValues();

        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();

            // Only the key named exactly id is skipped, so keys such as kvId or keyId are still
            // written; values of any type not listed below, such as nested maps or lists, are
            // dropped.
            if (val != null && !key.equals("id")) {
                if (val instanceof Byte) {
                    values.put(key, (Byte) val);
                } else if (val instanceof byte[]) {
                    values.put(key, (byte[]) val);
                } else if (val instanceof Long) {
                    values.put(key, (Long) val);
                } else if (val instanceof Integer) {
                    values.put(key, (Integer) val);
                } else if (val instanceof Short) {
                    values.put(key, (Short) val);
                } else if (val instanceof Float) {
                    values.put(key, (Float) val);
                } else if (val instanceof Double) {
                    values.put(key, (Double) val);
                } else if (val instanceof Boolean) {
                    values.put(key, (Boolean) val);
                } else if (val instanceof String) {
                    values.put(key, (String) val);
                }
            }
        }

        return values;
    }
}
