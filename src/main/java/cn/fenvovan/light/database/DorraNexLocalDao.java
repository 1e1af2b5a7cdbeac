/*
 * Stores locally saved lighting plans in the tb_light_plan_local table through the shared
 * DatabaseManager. readPlan turns rows into DorraNexLocalData objects and toContentValues turns
 * objects into column values. Every method opens a readable or writable database and calls release
 * when it is done. save looks the plan up by id to choose between update and insert, and insert2
 * then copies the newest row id back onto the same object, so callers can keep using that instance
 * after saving.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.fenvovan.light.bean.dorranex.DorraNexLocalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的灯光使用方案
 */
public class DorraNexLocalDao {
    private Context context;
    private DatabaseManager databaseManager;
    /**
     * Every query, insert, update and delete in this class targets this one table.
     */
    private String tableName = "tb_light_plan_local";

    /**
     * Builds a LightDatabaseHelper and hands it to DatabaseManager.getInstance; all later opens
     * and releases go through that manager.
     */
    public DorraNexLocalDao(Context context){
        this.context = context;
        LightDatabaseHelper databaseHelper = new LightDatabaseHelper(context);
        databaseManager = DatabaseManager.getInstance(databaseHelper);
    }

    public void deleteById(int id){
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        db.delete(tableName, "id=?", new String[]{id+""});
        databaseManager.release();
    }

    /**
     * Removes every row carrying this template id, not just the first one.
     */
    public void deleteByTemplateId(int templateId){
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        db.delete(tableName, "templateId=?", new String[]{templateId+""});
        databaseManager.release();
    }

    /**
     * Returns the row with this id, or null when no row matches.
     */
    public DorraNexLocalData getById(int id){
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName + " where id=?", new String[]{id+""});
        DorraNexLocalData plan = null;
        if(cursor.moveToFirst()){
            plan = readPlan(cursor);
        }
        databaseManager.release();
        return plan;
    }

    /**
     * When several rows share the template id, only the first row the query returns is read; null
     * when none match.
     */
    public DorraNexLocalData getByTemplateId(int id){
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName + " where templateId=?", new String[]{id+""});
        DorraNexLocalData plan = null;
        if(cursor.moveToFirst()){
            plan = readPlan(cursor);
        }
        databaseManager.release();
        return plan;
    }

    /**
     * page is 1-based and becomes the offset (page-1)*pageSize; for example, page 3 with pageSize
     * 20 gives "limit 40, 20", which is rows 41 to 60 of this user's plans with this status,
     * newest editTime first. A page past the end yields an empty list.
     */
    public List<DorraNexLocalData> listPlansByUser(int userId, String status, int page, int pageSize){
        List<DorraNexLocalData> localPlanList = new ArrayList<>();

        SQLiteDatabase db = databaseManager.openReadableDatabase();
        String sql = "select * from " + tableName + " where userId=? and status=? order by editTime desc limit "+(page-1)*pageSize+", "+pageSize;
        Cursor cursor = db.rawQuery(sql, new String[]{userId+"", status});
        while(cursor.moveToNext()){
            localPlanList.add(readPlan(cursor));
        }
        databaseManager.release();
        return localPlanList;
    }

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    public DorraNexLocalData getLatest() {
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + tableName + " order by id desc limit 0,1", null);
        DorraNexLocalData data = null;
        if(cursor.moveToFirst()){
            data = readPlan(cursor);
        }

        databaseManager.release();
        return data;
    }

    /**
     * After a successful insert the id is taken from getLatest, the row with the highest id, so
     * the caller's object carries the id of the row just written. When insert returns -1 the
     * object's id is left as it was.
     */
    public void insert2(DorraNexLocalData plan){
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        long insertCount = db.insert(tableName, null, toContentValues(plan));
        databaseManager.release();
        if(insertCount > 0){
            DorraNexLocalData latest = getLatest();
            plan.setId(latest.getId());
        }
    }

    /**
     * A null argument does nothing. If a row with the same id exists it is updated in place;
     * otherwise the plan is inserted, as happens for a new plan whose id matches no row.
     */
    public void save(DorraNexLocalData data){
        if(data != null){
            DorraNexLocalData localPlan = getById(data.getId());
            if(localPlan != null){
                SQLiteDatabase db = databaseManager.openWritableDatabase();
                db.update(tableName, toContentValues(data), "id=?", new String[]{data.getId()+""});
                databaseManager.release();
            }else{
                insert2(data);
            }
        }
    }

    /**
     * Also stamps editTime on the passed object with the current time, so both update and insert
     * refresh it and the caller's object shows the stored value. Null strings are stored as "".
     * The id is not written, so an update keeps the row's id and an insert does not set one.
     */
    public ContentValues toContentValues(DorraNexLocalData data) {
        data.setEditTime(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put("templateId", data.getTemplateId());
        contentValues.put("data", data.getData() == null ? "" : data.getData());
        contentValues.put("title", data.getTitle() == null ? "" : data.getTitle());
        contentValues.put("userId", data.getUserId());
        contentValues.put("status", data.getStatus());
        contentValues.put("editTime", data.getEditTime());
        contentValues.put("coverView", data.getCoverView() != null ? data.getCoverView() : "");

        return contentValues;
    }

    /**
     * Columns are read by name; getColumnIndexOrThrow throws if the cursor lacks one of them.
     */
    public DorraNexLocalData readPlan(Cursor cursor) {
        DorraNexLocalData plan = new DorraNexLocalData();

        plan.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        plan.setTemplateId(cursor.getInt(cursor.getColumnIndexOrThrow("templateId")));
        plan.setData(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        plan.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        plan.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("userId")));
        plan.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
        plan.setEditTime(cursor.getLong(cursor.getColumnIndexOrThrow("editTime")));
        plan.setCoverView(cursor.getString(cursor.getColumnIndexOrThrow("coverView")));

        return plan;
    }
}
