/*
 * Reads and writes light node records in tb_node_info, keyed by a uuid string, and maps each row
 * to and from a NodeInfo bean through one pair of converters. Lookups by uuid or by address return
 * the matching row with the highest id. save inserts or rewrites a whole row, while saveFilledIn
 * changes only the descriptive columns of an existing row. The bulk setters change one status
 * column for a list of uuids with a single UPDATE built around a quoted IN list. save and
 * saveFilledIn call getByUuid first, which opens and releases the database on its own before they
 * open it again to write.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.fenvovan.light.bean.NodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 灯节点信息
 */
public class NodeInfoDao {
    private Context context;
    private DatabaseManager databaseManager;
    private String tableName = "tb_node_info";

    /**
     * Every text column gets an empty string in place of null. Booleans are stored as 1 or 0,
     * matching cursorToNodeInfo, which treats only 1 as true. The id column is not set here.
     */
    private ContentValues toContentValues(NodeInfo nodeInfo) {
        ContentValues values = new ContentValues();
        values.put("productLine", nodeInfo.getProductLine() == null ? "" : nodeInfo.getProductLine());
        values.put("name", nodeInfo.getName() == null ? "" : nodeInfo.getName());
        values.put("address", nodeInfo.getAddress() == null ? "" : nodeInfo.getAddress());
        values.put("uuid", nodeInfo.getUuid() == null ? "" : nodeInfo.getUuid());
        values.put("bleVerName", nodeInfo.getBleVerName() == null ? "" : nodeInfo.getBleVerName());
        values.put("ctlVerName", nodeInfo.getCtlVerName() == null ? "" : nodeInfo.getCtlVerName());
        values.put("type", nodeInfo.getType() == null ? "" : nodeInfo.getType());


        values.put("bleVerCode", nodeInfo.getBleVerCode());
        values.put("ctlVerCode", nodeInfo.getCtlVerCode());
        values.put("battery", nodeInfo.getBattery());
        values.put("refreshTime", nodeInfo.getRefreshTime());

        values.put("mode", nodeInfo.getMode());
        values.put("intensity", nodeInfo.getIntensity());
        values.put("curve", nodeInfo.getCurve());
        values.put("isLightOn", nodeInfo.isLightOn() ? 1 : 0);
        values.put("isOnline", nodeInfo.isOnline() ? 1 : 0);
        values.put("isCCTExpanded", nodeInfo.isCCTExpanded() ? 1 : 0);

        // A CCT range is used only when it has exactly two entries. Otherwise, for example when it
        // is null or has three entries, the row is given 2700 to 10000.
        if (nodeInfo.getCctRange() != null && nodeInfo.getCctRange().length == 2) {
            values.put("cctMin", nodeInfo.getCctRange()[0]);
            values.put("cctMax", nodeInfo.getCctRange()[1]);
        } else {
            values.put("cctMin", 2700);
            values.put("cctMax", 10000);
        }

        return values;
    }

    /**
     * Reads the current cursor row. Each listed column must exist, or getColumnIndexOrThrow
     * throws. Text columns come back as stored, including the empty strings that toContentValues
     * writes for null fields. The CCT range is always rebuilt as a two-element array.
     */
    private NodeInfo cursorToNodeInfo(Cursor cursor) {
        NodeInfo nodeInfo = new NodeInfo();
        nodeInfo.setProductLine(cursor.getString(cursor.getColumnIndexOrThrow("productLine")));
        nodeInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        nodeInfo.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
        nodeInfo.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        nodeInfo.setBleVerName(cursor.getString(cursor.getColumnIndexOrThrow("bleVerName")));
        nodeInfo.setCtlVerName(cursor.getString(cursor.getColumnIndexOrThrow("ctlVerName")));
        nodeInfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));

        nodeInfo.setBleVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("bleVerCode")));
        nodeInfo.setCtlVerCode(cursor.getInt(cursor.getColumnIndexOrThrow("ctlVerCode")));
        nodeInfo.setBattery(cursor.getInt(cursor.getColumnIndexOrThrow("battery")));
        nodeInfo.setRefreshTime(cursor.getLong(cursor.getColumnIndexOrThrow("refreshTime")));

        nodeInfo.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("mode")));
        nodeInfo.setIntensity(cursor.getFloat(cursor.getColumnIndexOrThrow("intensity")));
        nodeInfo.setCurve(cursor.getInt(cursor.getColumnIndexOrThrow("curve")));
        nodeInfo.setLightOn(cursor.getInt(cursor.getColumnIndexOrThrow("isLightOn")) == 1);
        nodeInfo.setOnline(cursor.getInt(cursor.getColumnIndexOrThrow("isOnline")) == 1);
        nodeInfo.setCCTExpanded(cursor.getInt(cursor.getColumnIndexOrThrow("isCCTExpanded")) == 1);

        nodeInfo.setCctRange(new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("cctMin")), cursor.getInt(cursor.getColumnIndexOrThrow("cctMax"))});

        return nodeInfo;
    }

    /**
     * A null or empty uuid returns null without touching the database. If several rows share the
     * uuid, the one with the largest id is returned.
     */
    public NodeInfo getByUuid(String uuid) {
        NodeInfo nodeInfo = null;
        if (!TextUtils.isEmpty(uuid)) {
            SQLiteDatabase sqLiteDatabase = databaseManager.openReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where uuid=? order by id desc limit 0,1", new String[]{uuid});
            if (cursor.moveToFirst()) {
                nodeInfo = cursorToNodeInfo(cursor);
            }
            cursor.close();
            databaseManager.release();
        }
        return nodeInfo;
    }


    /**
     * Builds a quoted, comma-separated list with inner quotes doubled, so [a, b'c] becomes
     * 'a','b''c'. A null element becomes the text null. Results come in database order, not input
     * order, and a uuid that has several rows returns every one of them. A null or empty list
     * returns an empty list without opening the database.
     */
    public List<NodeInfo> getByUuids(List<String> uuids) {
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToSearch = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToSearch.append("'");
                if (i == maxIndex) {
                    uuidsToSearch.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToSearch.append("'");
                } else {
                    uuidsToSearch.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToSearch.append("',");
                }

            }

            SQLiteDatabase sqLiteDatabase = databaseManager.openReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where uuid in (" + uuidsToSearch + ") ", null);
            while (cursor.moveToNext()) {
                NodeInfo nodeInfo = cursorToNodeInfo(cursor);
                nodeInfoList.add(nodeInfo);
            }
            cursor.close();
            databaseManager.release();
        }
        return nodeInfoList;
    }


    /**
     * A null or empty address returns null without touching the database. Addresses are compared
     * exactly, so a shortened "type suffix" address only matches that same form.
     */
    public NodeInfo getByAddress(String address) {
        NodeInfo nodeInfo = null;
        if (!TextUtils.isEmpty(address)) {
            SQLiteDatabase sqLiteDatabase = databaseManager.openReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where address=? order by id desc limit 0,1", new String[]{address});
            if (cursor.moveToFirst()) {
                nodeInfo = cursorToNodeInfo(cursor);
            }
            cursor.close();
            databaseManager.release();
        }
        return nodeInfo;
    }

    public NodeInfoDao(Context context) {
        this.context = context;
        databaseManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    /**
     * Sets battery and refreshTime to 0 and isOnline to 1 for every listed uuid, using the same
     * quoted IN list as getByUuids. A null or empty list does nothing.
     */
    public void resetStatus(List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.execSQL("update " + tableName + " set battery=0, refreshTime=0, isOnline=1 where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }

    /**
     * Null input is ignored. If a row with this uuid exists, every column is rewritten from this
     * object; otherwise a new row is inserted. A null address takes the stored one when a row
     * exists, so with no row the caller must supply an address.
     */
    public void save(NodeInfo nodeInfo) {
        if (nodeInfo != null) {
            NodeInfo existingNodeInfo = getByUuid(nodeInfo.getUuid());
            if (existingNodeInfo != null) {
                if (nodeInfo.getAddress() == null) {
                    nodeInfo.setAddress(existingNodeInfo.getAddress());
                }
                // A 17-character address with no space is shortened to the type, a space, and its
                // last five characters in lower case, the same form DatabaseMaintenance writes.
                // For example, type T with 11:22:33:44:AA:BB becomes "T aa:bb". An address already
                // shortened contains a space and is kept.
                if (nodeInfo.getAddress().length() == 17 && !nodeInfo.getAddress().contains(" ") && !TextUtils.isEmpty(nodeInfo.getType())) {
                    nodeInfo.setAddress(nodeInfo.getType() + " " + nodeInfo.getAddress().substring(nodeInfo.getAddress().length() - 5).toLowerCase());
                }
                SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
                ContentValues values = toContentValues(nodeInfo);
                // Updates every row with this uuid, not only the newest one that getByUuid
                // returned.
                sqLiteDatabase.update(tableName, values, "uuid=?", new String[]{nodeInfo.getUuid()});
            } else {
                // Applies the same shortening as the update branch before the first insert, so new
                // rows also hold the short form.
                if (nodeInfo.getAddress().length() == 17 && !nodeInfo.getAddress().contains(" ") && !TextUtils.isEmpty(nodeInfo.getType())){
                    nodeInfo.setAddress(nodeInfo.getType() + " " + nodeInfo.getAddress().substring(nodeInfo.getAddress().length() - 5).toLowerCase());
                }
                SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
                ContentValues values = toContentValues(nodeInfo);
                sqLiteDatabase.insert(tableName, null, values);
            }
            databaseManager.release();
        }
    }

    /**
     * Stores what a reader filled in on a row it read (type, name, product line, and the address
     * as {@link #save} rewrites it) and nothing else; a row not stored yet is saved whole. Readers
     * run on worker threads too: a whole row written back from their copy would put back the
     * state columns (on/off, intensity, online) it held when read, over a light's status that the
     * main thread recorded since.
     */
    public void saveFilledIn(NodeInfo nodeInfo) {
        if (nodeInfo == null) {
            return;
        }
        // When no row exists yet, the call falls through to save, which writes every column.
        NodeInfo existingNodeInfo = getByUuid(nodeInfo.getUuid());
        if (existingNodeInfo == null) {
            save(nodeInfo);
            return;
        }
        // When the reader left the address null, the stored address is used, and it then gets the
        // same shortening that save applies.
        String address = nodeInfo.getAddress() != null ? nodeInfo.getAddress() : existingNodeInfo.getAddress();
        if (address != null && address.length() == 17 && !address.contains(" ") && !TextUtils.isEmpty(nodeInfo.getType())) {
            address = nodeInfo.getType() + " " + address.substring(address.length() - 5).toLowerCase();
        }
        // Null fields are stored as empty strings, as in toContentValues, so a reader that left
        // its name null clears the stored name.
        ContentValues values = new ContentValues();
        values.put("productLine", nodeInfo.getProductLine() == null ? "" : nodeInfo.getProductLine());
        values.put("name", nodeInfo.getName() == null ? "" : nodeInfo.getName());
        values.put("address", address == null ? "" : address);
        values.put("type", nodeInfo.getType() == null ? "" : nodeInfo.getType());
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        // Rewrites every row sharing this uuid.
        sqLiteDatabase.update(tableName, values, "uuid=?", new String[]{nodeInfo.getUuid()});
        databaseManager.release();
    }

    /**
     * Writes 1 or 0 into isOnline for every listed uuid. A null or empty list does nothing and
     * does not open the database.
     */
    public void setOnlineByUuids(boolean isOnline, List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }

            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.execSQL("update " + tableName + " set isOnline= " + (isOnline ? 1 : 0) + " where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }

    /**
     * Sets curve for every listed uuid in one UPDATE, with the int written straight into the SQL
     * text. A null or empty list does nothing.
     */
    public void setCurveByUuids(int curve, List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.execSQL("update " + tableName + " set curve=" + curve + " where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }

    /**
     * Intensity is always written. Curve joins the same UPDATE only when it is between 0 and 3, so
     * null, -1 or 4 leave the stored curve unchanged. For example, intensity 0.5, curve 2 and
     * uuids [a] run: update tb_node_info set intensity=0.5, curve= 2 where uuid in ('a').
     */
    public void setIntensityByUuids(float intensity, Integer curve, List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            String script = "update " + tableName + " set intensity=" + intensity;
            if (curve != null && curve >= 0 && curve <= 3) {
                script += ", curve= " + curve;
            }
            sqLiteDatabase.execSQL(script + " where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }

    /**
     * Writes the mode value for every listed uuid in one UPDATE. A null or empty list does
     * nothing.
     */
    public void setModeByUuids(int mode, List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.execSQL("update " + tableName + " set mode=" + mode + " where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }

    /**
     * Writes 1 or 0 into isLightOn for every listed uuid. A null or empty list does nothing.
     */
    public void setLightOnByUuids(boolean isLightOn, List<String> uuids) {
        if (uuids != null && uuids.size() > 0) {
            StringBuilder uuidsToUpdate = new StringBuilder();
            for (int i = 0; i < uuids.size(); i++) {
                int maxIndex = uuids.size() - 1;
                uuidsToUpdate.append("'");
                if (i == maxIndex) {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("'");
                } else {
                    uuidsToUpdate.append(String.valueOf(uuids.get(i)).replace("'", "''"));
                    uuidsToUpdate.append("',");
                }
            }
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.execSQL("update " + tableName + " set isLightOn= " + (isLightOn ? 1 : 0) + " where uuid in (" + uuidsToUpdate + ") ");
            databaseManager.release();
        }
    }
}
