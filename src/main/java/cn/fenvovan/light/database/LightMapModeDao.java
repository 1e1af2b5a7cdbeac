/*
 * Keeps light map modes in tb_light_map_mode and the per-light settings of each mode in
 * tb_light_map_mode_detail; a detail's modeId holds the id of its mode. Modes belong to a group
 * address and get a running modeNo within it. Details are keyed by mode id and by the light's
 * uuid, which is stored in the macAddress column. Objects become rows through
 * DatabaseManager.toContentValues and rows become objects through readMode and readModeDetail.
 * After an insert, a lookup of the highest id sets the new id on the passed object. Deleting a
 * mode also deletes its details.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.fenvovan.light.bean.light.LightMapMode;
import cn.fenvovan.light.bean.light.LightMapModeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯光地图模式
 */
public class LightMapModeDao {

    private Context context;
    private DatabaseManager databaseManager;

    public LightMapModeDao(Context context){
        this.context = context;
        LightDatabaseHelper databaseHelper = new LightDatabaseHelper(context);
        databaseManager = DatabaseManager.getInstance(databaseHelper);
    }

    /**
     * Replaces one light's detail within a mode: any row with the same modeId and uuid (the
     * macAddress column) is deleted, then the new row is inserted. On success the id is set from
     * getLastModeDetailId and true is returned. When the insert fails the result is false, and by
     * then the earlier row has already been deleted.
     */
    public boolean addModeDetail(LightMapModeDetail modeDetail){
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        db.delete("tb_light_map_mode_detail", "modeId=? and macAddress=?", new String[]{modeDetail.getModeId()+"",modeDetail.getUuid()});
        ContentValues contentValues = databaseManager.toContentValues(modeDetail);
        long modeDetailId = db.insert("tb_light_map_mode_detail", null, contentValues);
        databaseManager.release();
        if(modeDetailId > 0){
            modeDetail.setId(getLastModeDetailId());
            return true;
        }
        return false;
    }

    /**
     * Highest id in the detail table, or 0 when the table is empty; right after an insert this is
     * the new row's id when that row holds the highest id.
     */
    private int getLastModeDetailId(){
        int lastModeDetailId = 0;
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select id from tb_light_map_mode_detail  order by id desc limit 0,1", null);
        if(cursor.moveToFirst()){
            lastModeDetailId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        }
        cursor.close();
        databaseManager.release();
        return lastModeDetailId;
    }

    /**
     * Same lookup for the mode table: highest id, or 0 when the table is empty.
     */
    private int getLastModeId(){
        int lastModeId = 0;
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select id from tb_light_map_mode  order by id desc limit 0,1", null);
        if(cursor.moveToFirst()){
            lastModeId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        }
        cursor.close();
        databaseManager.release();
        return lastModeId;
    }

    public boolean addMode(LightMapMode lightMapMode) {
        // modeNo is assigned here before the insert and overwrites whatever the caller had set.
        int lastModeNo = getNextModeNo(lightMapMode.getGroupAddress());
        lightMapMode.setModeNo(lastModeNo);
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        ContentValues contentValues = databaseManager.toContentValues(lightMapMode);
        long insertCount = db.insert("tb_light_map_mode", null, contentValues);
        databaseManager.release();
        if(insertCount > 0){
            lightMapMode.setId(getLastModeId());
            return true;
        }
        return false;
    }

    /**
     * Returns one more than the largest modeNo in the group; for example, modes 1, 2 and 5 give 6,
     * and an empty group gives 1. Numbers freed by deletes are not reused.
     */
    private int getNextModeNo(Integer groupAddress){
        int nextModeNo = 1;
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select modeNo from tb_light_map_mode where groupAddress=? order by modeNo desc limit 0,1", new String[]{groupAddress+""});
        if(cursor.moveToFirst()){
            nextModeNo = cursor.getInt(cursor.getColumnIndexOrThrow("modeNo"))+1;
        }
        cursor.close();
        databaseManager.release();
        return nextModeNo;
    }

    /**
     * Clears every detail of modeId and then inserts each list element as it is. Returns true only
     * when every insert succeeded. A null or empty list just deletes and returns true, since 0
     * equals 0.
     */
    public boolean replaceModeDetails(List<LightMapModeDetail> modeDetailList, int modeId) {
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        db.delete("tb_light_map_mode_detail", "modeId=?", new String[]{modeId + ""});

        int insertCount = 0;
        int totalCount = 0;
        if (modeDetailList != null) {
            totalCount = modeDetailList.size();
            for (int i = 0; i < modeDetailList.size(); i++) {
                LightMapModeDetail modeDetail = modeDetailList.get(i);
                ContentValues contentValues = databaseManager.toContentValues(modeDetail);
                long rowId = db.insert("tb_light_map_mode_detail", null, contentValues);
                if (rowId > 0) {
                    insertCount++;
                }
            }
        }
        databaseManager.release();
        return insertCount == totalCount;
    }

    /**
     * Details come back in ascending id order, which is the order they were inserted.
     */
    public List<LightMapModeDetail> getModeDetails(int modeId) {
        List<LightMapModeDetail> modeDetailList = new ArrayList<>();

        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from tb_light_map_mode_detail where modeId=? order by id asc", new String[]{modeId + ""});
        while(cursor.moveToNext()){
            LightMapModeDetail lightMapModeDetail = readModeDetail(cursor);
            modeDetailList.add(lightMapModeDetail);
        }
        cursor.close();
        databaseManager.release();
        return modeDetailList;
    }

    /**
     * Modes come back ordered by their number within the group.
     */
    public List<LightMapMode> getModesByGroup(int groupAddress) {
        List<LightMapMode> modeList = new ArrayList<>();

        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from tb_light_map_mode where groupAddress=? order by modeNo asc", new String[]{groupAddress+""});
        while (cursor.moveToNext()){
            modeList.add(readMode(cursor));
        }
        cursor.close();
        databaseManager.release();
        return modeList;
    }

    /**
     * 删除分组下的所有模式及其明细
     */
    public void deleteModesByGroup(int groupAddress){
        // The mode ids are joined into one SQL list, for example ids 3, 7 and 9 become "(3,7,9)",
        // and that list is used for both tables. An empty group opens no database and never builds
        // an empty "in ()".
        List<LightMapMode> modeList = getModesByGroup(groupAddress);
        if (modeList.size() > 0){
            SQLiteDatabase db = databaseManager.openWritableDatabase();
            StringBuilder ids = new StringBuilder("(");
            for (int i = 0; i < modeList.size(); i++) {
                ids.append(modeList.get(i).getId());
                ids.append(i == modeList.size() - 1 ? ")" : ",");
            }
            String deleteModeSql = "delete from tb_light_map_mode where id in " + ids;
            String deleteDetailSql = "delete from tb_light_map_mode_detail where modeId in " + ids;
            db.execSQL(deleteModeSql);
            db.execSQL(deleteDetailSql);
            databaseManager.release();
        }
    }

    /**
     * The same id removes the mode row and every detail row that refers to it.
     */
    public void deleteMode(int id){
        SQLiteDatabase db = databaseManager.openWritableDatabase();
        db.delete("tb_light_map_mode", "id=?", new String[]{id+""});
        db.delete("tb_light_map_mode_detail", "modeId=?", new String[]{id+""});
        databaseManager.release();
    }

    /**
     * mac is compared with the macAddress column, where a detail's uuid is stored; returns the
     * first match or null.
     */
    public LightMapModeDetail getModeDetail(int modeId, String mac){
        SQLiteDatabase db = databaseManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from tb_light_map_mode_detail where modeId=? and macAddress=? limit 0,1", new String[]{modeId+"", mac});
        LightMapModeDetail lightMapModeDetail = null;
        if(cursor.moveToFirst()){
            lightMapModeDetail = readModeDetail(cursor);
        }
        cursor.close();
        databaseManager.release();
        return lightMapModeDetail;
    }

    /**
     * Columns map onto setters by name, with macAddress read into uuid; several flag-like columns
     * are read as short. getColumnIndexOrThrow throws if the cursor lacks any of these columns.
     */
    public LightMapModeDetail readModeDetail(Cursor cursor) {
        LightMapModeDetail lightMapModeDetail = new LightMapModeDetail();
        lightMapModeDetail.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        lightMapModeDetail.setModeId(cursor.getInt(cursor.getColumnIndexOrThrow("modeId")));
        lightMapModeDetail.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("macAddress")));
        lightMapModeDetail.setKeyType(cursor.getString(cursor.getColumnIndexOrThrow("keyType")));
        lightMapModeDetail.setIntensity(cursor.getFloat(cursor.getColumnIndexOrThrow("intensity")));
        lightMapModeDetail.setHue(cursor.getInt(cursor.getColumnIndexOrThrow("hue")));
        lightMapModeDetail.setSat(cursor.getInt(cursor.getColumnIndexOrThrow("sat")));
        lightMapModeDetail.setRed(cursor.getInt(cursor.getColumnIndexOrThrow("red")));
        lightMapModeDetail.setGreen(cursor.getInt(cursor.getColumnIndexOrThrow("green")));
        lightMapModeDetail.setBlue(cursor.getInt(cursor.getColumnIndexOrThrow("blue")));
        lightMapModeDetail.setWhite(cursor.getInt(cursor.getColumnIndexOrThrow("white")));
        lightMapModeDetail.setCct(cursor.getInt(cursor.getColumnIndexOrThrow("cct")));
        lightMapModeDetail.setGm(cursor.getFloat(cursor.getColumnIndexOrThrow("gm")));
        lightMapModeDetail.setSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("speed")));
        lightMapModeDetail.setOffzet(cursor.getInt(cursor.getColumnIndexOrThrow("offzet")));
        lightMapModeDetail.setFrequency(cursor.getInt(cursor.getColumnIndexOrThrow("frequency")));
        lightMapModeDetail.setMinIntensityLevel(cursor.getInt(cursor.getColumnIndexOrThrow("minIntensityLevel")));
        lightMapModeDetail.setFadingCctHsi(cursor.getInt(cursor.getColumnIndexOrThrow("fadingCctHsi")));
        lightMapModeDetail.setDecay(cursor.getFloat(cursor.getColumnIndexOrThrow("decay")));
        lightMapModeDetail.setPauseDuration(cursor.getFloat(cursor.getColumnIndexOrThrow("pauseDuration")));
        lightMapModeDetail.setPointX(cursor.getFloat(cursor.getColumnIndexOrThrow("pointX")));
        lightMapModeDetail.setPointY(cursor.getFloat(cursor.getColumnIndexOrThrow("pointY")));
        lightMapModeDetail.setPointY(cursor.getFloat(cursor.getColumnIndexOrThrow("pointY")));
        lightMapModeDetail.setColorCombinations(cursor.getInt(cursor.getColumnIndexOrThrow("colorCombinations")));
        lightMapModeDetail.setColorVariety(cursor.getInt(cursor.getColumnIndexOrThrow("colorVariety")));
        lightMapModeDetail.setCctRange(cursor.getInt(cursor.getColumnIndexOrThrow("cctRange")));
        lightMapModeDetail.setFlashPatterns(cursor.getInt(cursor.getColumnIndexOrThrow("flashPatterns")));
        lightMapModeDetail.setDirection(cursor.getInt(cursor.getColumnIndexOrThrow("direction")));
        lightMapModeDetail.setCalibratedMode(cursor.getShort(cursor.getColumnIndexOrThrow("calibratedMode")));
        lightMapModeDetail.setFlashType(cursor.getShort(cursor.getColumnIndexOrThrow("flashType")));
        lightMapModeDetail.setGelLeeRos(cursor.getShort(cursor.getColumnIndexOrThrow("gelLeeRos")));
        lightMapModeDetail.setGelKMode(cursor.getShort(cursor.getColumnIndexOrThrow("gelKMode")));
        lightMapModeDetail.setCardNumber(cursor.getInt(cursor.getColumnIndexOrThrow("cardNumber")));
        lightMapModeDetail.setDimmingCurve(cursor.getInt(cursor.getColumnIndexOrThrow("dimmingCurve")));
        lightMapModeDetail.setLightOn(cursor.getInt(cursor.getColumnIndexOrThrow("lightOn")));
        return lightMapModeDetail;
    }

    /**
     * Reads the four mode columns: id, group address, name and number within the group.
     */
    public LightMapMode readMode(Cursor cursor) {
        LightMapMode lightMapMode = new LightMapMode();
        lightMapMode.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        lightMapMode.setGroupAddress(cursor.getInt(cursor.getColumnIndexOrThrow("groupAddress")));
        lightMapMode.setModeName(cursor.getString(cursor.getColumnIndexOrThrow("modeName")));
        lightMapMode.setModeNo(cursor.getInt(cursor.getColumnIndexOrThrow("modeNo")));
        return lightMapMode;
    }

}
