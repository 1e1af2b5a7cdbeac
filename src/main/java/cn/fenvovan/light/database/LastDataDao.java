/*
 * Keeps the last applied settings of each light in tb_last_data as JSON text, keyed by a uuid
 * string and a numeric keyId. replaceLastData writes one row for each target uuid and another for
 * each uuid suffixed with the key type. findLastData reads the newest matching row back as a
 * KFKeyDetail, and updateIntensity rewrites the intensity inside every stored JSON whose uuid
 * contains a given text. Values placed directly into SQL strings pass through escapeSql, and each
 * method releases what it opens.
 */
package cn.fenvovan.light.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.fenvovan.light.bean.light.AttrDetail;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各灯记录的上次数据
 */
public class LastDataDao {
    private Context context;
    private DatabaseManager databaseManager;
    private String tableName = "tb_last_data";

    public LastDataDao(Context context){
        this.context = context;
        LightDatabaseHelper databaseHelper = new LightDatabaseHelper(context);
        databaseManager = DatabaseManager.getInstance(databaseHelper);
    }

    /**
     * 转义单引号,避免拼接进SQL的值破坏语句
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside its quoted SQL literal; for example,
        // a'b becomes a''b. String.valueOf turns a null value into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 查找模式最后的数据
     * @param uuid 灯的uuid
     * @param keyId 键值id,大于0时才作为条件
     * @return 最后的数据,没有则为null
     */
    public KFKeyDetail findLastData(String uuid,Integer keyId) {
        KFKeyDetail lastData = null;
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        // With keyId null or not above 0, any keyId matches; the newest row by id wins.
        String sql = "select * from " + tableName + " where uuid='" + escapeSql(uuid)+"' ";
        if (keyId!=null && keyId>0){
            sql+=" and keyId="+keyId;
        }
        sql+=" order by id desc limit 0,1";
        Cursor cursor = db.rawQuery(sql,null);
        // No matching row, or a row with null data, leaves the result null.
        if(cursor.moveToFirst()){
            String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
            if(data != null){
                lastData = JsonUtils.fromJson(data, KFKeyDetail.class);
            }
        }
        cursor.close();
        databaseManager.release();
        return lastData;
    }

    /**
     * 替换最后数据
     * @param fromAttr 源数据
     * @param uuids 目标灯具uuid
     * @param keyId 键值id,为null或小于0时按0处理
     */
    public void replaceLastData(AttrDetail fromAttr, List<String> uuids,Integer keyId){
        if(fromAttr == null)
            return;
        // A stored detail is the light's values: the curve-frame flag of a curve change stays out.
        boolean settingCurve = fromAttr.settingCurve;
        fromAttr.settingCurve = false;
        String json = JsonUtils.toJson(fromAttr);
        // The flag is restored so the caller's object is unchanged after serialization.
        fromAttr.settingCurve = settingCurve;
        // Every key type starting with "effect" shares the suffix "effect", so effect variants
        // overwrite each other's stored data.
        String keyType = fromAttr.getKeyType().startsWith("effect") ? "effect" : fromAttr.getKeyType();
        // A null or empty uuid list writes nothing.
        if (uuids!=null && uuids.size()>0){
            // The list holds the given uuids followed by each uuid plus its suffix; for example,
            // ["u1","u2"] with key type "cct" becomes ["u1","u2","u1cct","u2cct"].
            List<String> newUuids = new ArrayList<>(uuids);//避免操作要为源list其它引用这个惨遭遇不可言之事
            for (String uuId : uuids) {
                newUuids.add(uuId+keyType);
            }
            StringBuilder overWriteUuids=new StringBuilder();
            StringBuilder insertValues=new StringBuilder();
            // Builds the quoted uuid list for the delete and the value tuples for the insert,
            // leaving out the comma after the last element.
            for (int i = 0; i < newUuids.size(); i++) {
                String uuid = newUuids.get(i);
                // A keyId that is null or negative is stored as 0, which findLastData treats as no
                // keyId filter.
                String insertValue="('"+escapeSql(json)+"','"+escapeSql(uuid)+"',"+((keyId==null || keyId<0 )? 0 :keyId)+") ";
                if (i==(newUuids.size()-1)){
                    overWriteUuids.append("'").append(escapeSql(uuid)).append("'");
                    insertValues.append(insertValue);
                }else {
                    overWriteUuids.append("'").append(escapeSql(uuid)).append("',");
                    insertValues.append(insertValue).append(",");
                }
            }
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            String deleteSql="delete from "+tableName+" where uuid in ("+overWriteUuids+") "+" and keyId="+((keyId==null || keyId<0 )? 0 :keyId);
            String insertSql="insert into "+tableName+" (data,uuid,keyId) values "+insertValues;
            // The delete runs first, so each uuid and keyId pair is left with just the row
            // inserted next.
            db.execSQL(deleteSql);
            db.execSQL(insertSql);
            databaseManager.release();
        }
    }

    /**
     * 更新uuid包含指定uuid的所有上次数据的亮度
     * @param uuid 指定uuid
     * @param intensity 亮度
     */
    public void updateIntensity(String uuid, float intensity){
        KFKeyDetail lastData = null;
        SQLiteDatabase readDatabase = databaseManager.openReadableDatabase();
        // Separate read and write handles are opened; each is released at the end, hence the two
        // release calls.
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        // This is a contains match: "u1" also hits "u1cct" and "u1effect", as well as any other
        // uuid containing that text.
        String sql = "select * from " + tableName + " where uuid like '%" + escapeSql(uuid)+"%' ";
        Cursor cursor = readDatabase.rawQuery(sql,null);
        while (cursor.moveToNext()){
            String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
            // Rows whose data is null or does not parse are left unchanged.
            if(data != null){
                lastData = JsonUtils.fromJson(data, KFKeyDetail.class);
                if (lastData!=null){
                    int id=cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    lastData.setIntensity(intensity);
                    String updateSql="update "+tableName+" set data=? where id=? ";
                    db.execSQL(updateSql,new String[]{JsonUtils.toJson(lastData),id+""});
                }
            }
        }
        cursor.close();
        databaseManager.release();
        databaseManager.release();
    }
}
