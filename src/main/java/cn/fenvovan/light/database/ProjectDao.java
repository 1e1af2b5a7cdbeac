/*
 * Keeps project rows in tb_project, each holding an address, a sort sequence, a creation time, and
 * a play mode stored as the KFPlayMode's toString text. insertProject deletes any row for the
 * address before inserting, and updateSort inserts only when no row matches, so both keep one row
 * per address. deleteProject also removes the address's keyframe group through
 * KeyframeSequenceDao. Each method that opens the database through the shared DatabaseManager
 * calls release before it returns.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.fenvovan.light.bean.light.KFPlayMode;
import cn.fenvovan.light.bean.light.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectDao {
    private Context context;
    private DatabaseManager databaseManager;
    private String tableName = "tb_project";

    public ProjectDao(Context context) {
        this.context = context;
        databaseManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    /**
     * Returns true when at least one row was deleted. The keyframe group for the address is
     * deleted whether or not a project row existed.
     */
    public boolean deleteProject(Integer address) {
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        int count = sqLiteDatabase.delete(tableName, "address=?", new String[]{"" + address});
        KeyframeSequenceDao keyframeSequenceDao = new KeyframeSequenceDao(context);
        keyframeSequenceDao.deleteGroup(address);
        boolean success = false;
        if (count > 0) {
            success = true;
        }
        databaseManager.release();
        return success;
    }

    /**
     * Lists every project in ascending sequence order. An empty table gives an empty list.
     */
    public List<Project> getAll() {
        List<Project> projects = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " order by sequence asc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                projects.add(cursorToProject(cursor));
            }
            cursor.close();
        }
        databaseManager.release();

        return projects;
    }

    /**
     * Returns the project with the highest sequence, or null when the table is empty.
     */
    public Project getLatest() {
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " order by sequence desc limit 0,1", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // This path closes the cursor and calls release before returning.
                Project project = cursorToProject(cursor);
                cursor.close();
                databaseManager.release();
                return project;
            } else {
                cursor.close();
            }
        }

        databaseManager.release();
        return null;
    }

    /**
     * Maps the current row. The stored play mode is compared with each KFPlayMode's toString, so
     * the text must match exactly, including case.
     */
    public Project cursorToProject(Cursor cursor) {
        Project project = new Project();
        project.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        project.setAddress((int) cursor.getLong(cursor.getColumnIndexOrThrow("address")));
        project.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
        project.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence")));
        String playModeDesc = cursor.getString(cursor.getColumnIndexOrThrow("playMode"));
        KFPlayMode playMode = KFPlayMode.LOOP_LIST;
        // Unknown or empty values keep LOOP_LIST
        if (!TextUtils.isEmpty(playModeDesc) && !playModeDesc.equals(playMode.toString())) {
            if (playModeDesc.equals(KFPlayMode.LOOP_SEQUENCE.toString())) {
                playMode = KFPlayMode.LOOP_SEQUENCE;
            } else if (playModeDesc.equals(KFPlayMode.LOOP_KEY.toString())) {
                playMode = KFPlayMode.LOOP_KEY;
            } else if (playModeDesc.equals(KFPlayMode.SINGLE_LIST.toString())) {
                playMode = KFPlayMode.SINGLE_LIST;
            } else if (playModeDesc.equals(KFPlayMode.SINGLE_SEQUENCE.toString())) {
                playMode = KFPlayMode.SINGLE_SEQUENCE;
            } else if (playModeDesc.equals(KFPlayMode.SINGLE_KEY.toString())) {
                playMode = KFPlayMode.SINGLE_KEY;
            }
        }

        project.setPlayMode(playMode);
        return project;
    }

    /**
     * Deleting first means re-inserting an address replaces its row, resets its play mode to
     * LOOP_LIST, and keeps the old row's sequence out of getLatest. A missing or non-positive
     * sequence takes the highest stored sequence unchanged, so existing sequences 1 and 4 give 4,
     * and an empty table gives 1.
     */
    public long insertProject(Integer address, Integer sequence) {
        deleteProject(address);
        if (sequence == null || sequence <= 0) {
            Project latest = getLatest();
            if (latest != null) {
                sequence = latest.getSequence();
            }
        }
        if (sequence == null) {
            sequence = 1;
        }
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        long rowId = sqLiteDatabase.insert(tableName, null, toContentValues(address, sequence, KFPlayMode.LOOP_LIST));
        databaseManager.release();
        return rowId;
    }

    /**
     * createTime is set to the current time on every call, so updateProject and updateSort's
     * insert also stamp a new creation time.
     */
    public ContentValues toContentValues(long address, int sequence, KFPlayMode playMode) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("createTime", System.currentTimeMillis());
        values.put("playMode", playMode.toString());
        values.put("sequence", sequence);
        return values;
    }

    /**
     * Rows are matched by id. Address, sequence and play mode all come from the project, and the
     * play mode must be non-null because toString is called on it.
     */
    public void updateProject(Project project) {
        if (project != null) {
            ContentValues values = toContentValues(project.getAddress(), project.getSequence(), project.getPlayMode());
            SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
            sqLiteDatabase.update(tableName, values, "id=?", new String[]{"" + project.getId()});
            databaseManager.release();
        }
    }

    /**
     * Sets the sort position of the project at address, adding its row when there is none yet
     * (a project restored from the cloud).
     */
    public void updateSort(int address, int sequence) {
        SQLiteDatabase sqLiteDatabase = databaseManager.openWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sequence", sequence);
        // Changes the sequence of every row with this address. Only when none match is a new
        // LOOP_LIST row inserted.
        int count = sqLiteDatabase.update(tableName, values, "address=?", new String[]{"" + address});
        if (count == 0) {
            sqLiteDatabase.insert(tableName, null, toContentValues(address, sequence, KFPlayMode.LOOP_LIST));
        }
        databaseManager.release();
    }
}
