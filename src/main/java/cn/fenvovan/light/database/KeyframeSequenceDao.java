/*
 * Stores and reads lighting keyframes, their per-device values, sequences, and the links that
 * place keyframes into sequences, using the SQLite tables tb_key, tb_key_val, tb_sequence and
 * tb_sequence_key. Every method that opens a database handle takes it from the DatabaseManager,
 * runs its SQL, closes any cursor and calls release once for each open. Methods that reuse another
 * method here (insertKey, deleteGroup, deleteKeyDetailsByMac) let that inner call open and release
 * its own handle before they open theirs. The cursorTo mappers turn rows into bean objects, so
 * they need the exact column names or aliases the queries select. Order is kept in queue columns
 * numbered from 1, and a sequence's timeEnable flag decides whether playback times come from the
 * sequence or from each link.
 */
package cn.fenvovan.light.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.KFKeyTime;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.bean.resp.MeshSequence;
import cn.fenvovan.light.bean.resp.MeshSequenceDetail;
import cn.fenvovan.light.utils.ColorUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data-access object for keyframes and sequences; it holds no cached rows, so every call reads or
 * writes the database directly.
 */
public class KeyframeSequenceDao {
    /**
     * Supplies every handle used below; each openReadableDatabase or openWritableDatabase call is
     * matched by exactly one release.
     */
    private DatabaseManager dbManager;
    /**
     * Kept only so insertMeshSequences can pick an indexed color for each sequence it creates.
     */
    private Context context;

    public KeyframeSequenceDao(Context context) {
        this.context = context;
        // A new LightDatabaseHelper is built for each DAO and passed to
        // DatabaseManager.getInstance, which returns the manager all methods share.
        this.dbManager = DatabaseManager.getInstance(new LightDatabaseHelper(context));
    }

    /**
     * Maps one tb_sequence row to a KFSequence. keyCount and duration are read as well, and
     * getColumnIndexOrThrow throws if a column is absent; getSequencesByGroup is the query here
     * that computes both as aliases.
     */
    public KFSequence cursorToSequence(Cursor cursor) {
        KFSequence sequence = new KFSequence();
        sequence.setSeqId(cursor.getInt(cursor.getColumnIndexOrThrow("seqId")));
        sequence.setGroupAddress(cursor.getInt(cursor.getColumnIndexOrThrow("groupAddress")));
        sequence.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        sequence.setKeyCount(cursor.getInt(cursor.getColumnIndexOrThrow("keyCount")));
        sequence.setDuration(cursor.getFloat(cursor.getColumnIndexOrThrow("duration")));
        sequence.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("color")));
        sequence.setFadeTime(cursor.getFloat(cursor.getColumnIndexOrThrow("fadeTime")));
        sequence.setHoldTime(cursor.getFloat(cursor.getColumnIndexOrThrow("holdTime")));
        sequence.setTimeEnable(cursor.getShort(cursor.getColumnIndexOrThrow("timeEnable")));
        sequence.setQueue(cursor.getInt(cursor.getColumnIndexOrThrow("queue")));
        return sequence;
    }

    /**
     * Maps the tb_key columns of the current row to a KFKey. The row may come from a query that
     * selects more columns, because only these seven are read.
     */
    public KFKey cursorToKey(Cursor cursor) {
        KFKey keyframe = new KFKey();
        keyframe.setKeyId(cursor.getInt(cursor.getColumnIndexOrThrow("keyId")));
        keyframe.setGroupAddress(cursor.getInt(cursor.getColumnIndexOrThrow("groupAddress")));
        keyframe.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        keyframe.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("color")));
        keyframe.setQueue(cursor.getInt(cursor.getColumnIndexOrThrow("queue")));
        keyframe.setKfId(cursor.getInt(cursor.getColumnIndexOrThrow("kfId")));
        keyframe.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
        return keyframe;
    }

    /**
     * Builds the key from the tb_key columns and attaches a KFKeyTime holding the link fields skId
     * and seqId plus fadeTime and holdTime. It therefore needs a query that joins tb_sequence_key
     * or aliases those names, as the getKeyTimes queries and getSequenceKeys do.
     */
    public KFKey cursorToKeyWithTimes(Cursor cursor) {
        KFKey keyframe = cursorToKey(cursor);
        KFKeyTime times = new KFKeyTime();
        times.setSkId(cursor.getInt(cursor.getColumnIndexOrThrow("skId")));
        times.setSeqId(cursor.getInt(cursor.getColumnIndexOrThrow("seqId")));
        times.setFadeTime(cursor.getFloat(cursor.getColumnIndexOrThrow("fadeTime")));
        times.setHoldTime(cursor.getFloat(cursor.getColumnIndexOrThrow("holdTime")));
        keyframe.setTimes(times);
        return keyframe;
    }

    /**
     * Maps a tb_key_val row to a KFKeyDetail. The device identifier is stored in the macAddress
     * column and is exposed on the bean as uuid.
     */
    public KFKeyDetail cursorToKeyDetail(Cursor cursor) {
        KFKeyDetail keyframeDetail = new KFKeyDetail();
        keyframeDetail.setKvId(cursor.getInt(cursor.getColumnIndexOrThrow("kvId")));
        keyframeDetail.setKeyId(cursor.getInt(cursor.getColumnIndexOrThrow("keyId")));
        keyframeDetail.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("macAddress")));
        keyframeDetail.setKeyType(cursor.getString(cursor.getColumnIndexOrThrow("keyType")));
        keyframeDetail.setIntensity(cursor.getFloat(cursor.getColumnIndexOrThrow("intensity")));
        keyframeDetail.setHue(cursor.getInt(cursor.getColumnIndexOrThrow("hue")));
        keyframeDetail.setSat(cursor.getInt(cursor.getColumnIndexOrThrow("sat")));
        keyframeDetail.setRed(cursor.getInt(cursor.getColumnIndexOrThrow("red")));
        keyframeDetail.setGreen(cursor.getInt(cursor.getColumnIndexOrThrow("green")));
        keyframeDetail.setBlue(cursor.getInt(cursor.getColumnIndexOrThrow("blue")));
        keyframeDetail.setWhite(cursor.getInt(cursor.getColumnIndexOrThrow("white")));
        keyframeDetail.setCct(cursor.getInt(cursor.getColumnIndexOrThrow("cct")));
        keyframeDetail.setGm(cursor.getFloat(cursor.getColumnIndexOrThrow("gm")));
        keyframeDetail.setSpeed(cursor.getFloat(cursor.getColumnIndexOrThrow("speed")));
        keyframeDetail.setOffzet(cursor.getInt(cursor.getColumnIndexOrThrow("offzet")));
        keyframeDetail.setFrequency(cursor.getInt(cursor.getColumnIndexOrThrow("frequency")));
        keyframeDetail.setMinIntensityLevel(cursor.getInt(cursor.getColumnIndexOrThrow("minIntensityLevel")));
        keyframeDetail.setFadingCctHsi(cursor.getInt(cursor.getColumnIndexOrThrow("fadingCctHsi")));
        keyframeDetail.setDecay(cursor.getFloat(cursor.getColumnIndexOrThrow("decay")));
        keyframeDetail.setPauseDuration(cursor.getFloat(cursor.getColumnIndexOrThrow("pauseDuration")));
        keyframeDetail.setPointX(cursor.getFloat(cursor.getColumnIndexOrThrow("pointX")));
        keyframeDetail.setPointY(cursor.getFloat(cursor.getColumnIndexOrThrow("pointY")));
        keyframeDetail.setPointY(cursor.getFloat(cursor.getColumnIndexOrThrow("pointY")));
        keyframeDetail.setColorCombinations(cursor.getInt(cursor.getColumnIndexOrThrow("colorCombinations")));
        keyframeDetail.setColorVariety(cursor.getInt(cursor.getColumnIndexOrThrow("colorVariety")));
        keyframeDetail.setCctRange(cursor.getInt(cursor.getColumnIndexOrThrow("cctRange")));
        keyframeDetail.setFlashPatterns(cursor.getInt(cursor.getColumnIndexOrThrow("flashPatterns")));
        keyframeDetail.setDirection(cursor.getInt(cursor.getColumnIndexOrThrow("direction")));
        keyframeDetail.setCalibratedMode(cursor.getShort(cursor.getColumnIndexOrThrow("calibratedMode")));
        keyframeDetail.setFlashType(cursor.getShort(cursor.getColumnIndexOrThrow("flashType")));
        keyframeDetail.setGelLeeRos(cursor.getShort(cursor.getColumnIndexOrThrow("gelLeeRos")));
        keyframeDetail.setGelKMode(cursor.getShort(cursor.getColumnIndexOrThrow("gelKMode")));
        keyframeDetail.setCardNumber(cursor.getInt(cursor.getColumnIndexOrThrow("cardNumber")));
        keyframeDetail.setDimmingCurve(cursor.getInt(cursor.getColumnIndexOrThrow("dimmingCurve")));
        keyframeDetail.setLightOn(cursor.getInt(cursor.getColumnIndexOrThrow("lightOn")));
        return keyframeDetail;
    }

    /**
     * Renumbers the keys 1, 2, 3 in list order, writes each number back into the caller's objects
     * and saves each key through updateKey, so every key is a separate update with its own open
     * and release. A null or empty list does nothing.
     */
    public void updateKeyQueues(List<KFKey> keyframes) {
        if (keyframes == null || keyframes.size() <= 0) return;
        for (int i = 0; i < keyframes.size(); i++) {
            KFKey key = keyframes.get(i);
            key.setQueue(i + 1);
            updateKey(key);
        }
    }

    /**
     * A key without a keyId is rejected before the database is opened. The result is true only
     * when at least one tb_key row matched that keyId.
     */
    public boolean updateKey(KFKey keyframe) {
        if (keyframe == null || null == keyframe.getKeyId()) return false;
        boolean success = false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        // Writes every field that toContentValues produces, not only the changed ones, to the row
        // matched by keyId.
        int rowsUpdated = db.update(
                "tb_key",
                dbManager.toContentValues(keyframe),
                "keyId=?",
                new String[]{keyframe.getKeyId() + ""});
        if (rowsUpdated > 0) {
            success = true;
        }
        dbManager.release();
        return success;
    }

    /**
     * Overwrites the tb_sequence row matched by seqId with all values from toContentValues, using
     * one handle.
     */
    public boolean updateSequence(KFSequence sequence) {
        if (sequence == null) return false;
        boolean success = false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.update("tb_sequence", dbManager.toContentValues(sequence),
                "seqId=?",
                new String[]{sequence.getSeqId() + ""});
        dbManager.release();
        success = true;
        return success;
    }

    /**
     * Gives each sequence its list position as queue: the first gets 1, the second 2. The number
     * is set on the caller's object and then written with a direct UPDATE, so only the queue
     * column changes. It returns true for any non-empty list.
     */
    public boolean updateSequenceQueues(List<KFSequence> sequences) {
        if (sequences == null || sequences.size() <= 0) return false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        for (int i = 0; i < sequences.size(); i++) {
            KFSequence sequence = sequences.get(i);
            sequence.setQueue(i + 1);
            db.execSQL("update tb_sequence set queue=? where seqId=?",
                    new String[]{sequence.getQueue() + "", sequence.getSeqId() + ""});
        }
        dbManager.release();
        return true;
    }

    /**
     * Sets queue on the link rows in tb_sequence_key (found by skId), not on tb_key. Entries with
     * no key or no times are skipped but still take their position. For example, a list of A,
     * null, B gives A queue 1 and B queue 3.
     */
    public boolean updateKeySequenceQueues(List<KFKey> keyframes) {
        if (keyframes == null || keyframes.size() <= 0) return false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        for (int i = 0; i < keyframes.size(); i++) {
            KFKey key = keyframes.get(i);
            if (key == null || key.getTimes() == null) continue;
            db.execSQL("update tb_sequence_key set queue=? where skId=?",
                    new String[]{(i + 1) + "", key.getTimes().getSkId() + ""});
        }
        dbManager.release();
        return true;
    }

    /**
     * Saves the key row and its link times in one transaction. getTimes() is read once the key row
     * has matched, so callers must attach a KFKeyTime carrying the skId to update.
     */
    public boolean updateKeyWithTimes(KFKey keyframe) {
        if (keyframe == null) return false;
        boolean success = false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.beginTransaction();
        int keysUpdated = db.update(
                "tb_key",
                dbManager.toContentValues(keyframe),
                "keyId=?",
                new String[]{keyframe.getKeyId() + ""});
        // The link times are written only when the key update matched a row. When it matches none,
        // endTransaction runs without setTransactionSuccessful, nothing is committed and the
        // method returns false.
        if (keysUpdated > 0) {
            KFKeyTime times = keyframe.getTimes();
            db.execSQL("update tb_sequence_key set fadeTime=?,holdTime=? where skId=?",
                    new String[]{times.getFadeTime() + "", times.getHoldTime() + "", times.getSkId() + ""});

            db.setTransactionSuccessful();
            success = true;
        }
        db.endTransaction();
        dbManager.release();
        return success;
    }

    /**
     * The dependent values in tb_key_val and the links in tb_sequence_key are removed only when
     * the tb_key row itself was deleted. A missing or already-deleted key leaves those tables
     * untouched and returns false.
     */
    public boolean deleteKey(KFKey keyframe) {
        if (null == keyframe || null == keyframe.getKeyId()) return false;
        boolean success = false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        int rowsDeleted = db.delete(
                "tb_key",
                "keyId=?",
                new String[]{keyframe.getKeyId() + ""});
        if (rowsDeleted > 0) {
            success = true;
            db.delete("tb_key_val",
                    "keyId=?",
                    new String[]{keyframe.getKeyId() + ""});
            db.delete("tb_sequence_key", "keyId=?",
                    new String[]{keyframe.getKeyId() + ""});
        }
        dbManager.release();
        return success;
    }

    /**
     * Removes one key from one sequence by deleting its link row. The key and the sequence remain,
     * and a null or non-positive skId returns false at once.
     */
    public boolean deleteSequenceKey(Integer skId) {
        if (null == skId || skId <= 0) return false;
        boolean success = false;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        int rowsDeleted = db.delete(
                "tb_sequence_key",
                "skId=?",
                new String[]{skId + ""});
        if (rowsDeleted > 0) {
            success = true;
        }
        dbManager.release();
        return success;
    }

    /**
     * Deletes each key of the group through deleteKey, which also drops the key's values and
     * links, and then deletes the group's sequences. The keys must be read before the sequences
     * go, because getKeysByGroup filters tb_key by groupAddress.
     */
    public void deleteGroup(Integer groupAddress) {
        List<KFKey> keys = getKeysByGroup(groupAddress);
        if (keys != null && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                KFKey key = keys.get(i);
                deleteKey(key);
            }
        }
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.delete(
                "tb_sequence",
                "groupAddress=?",
                new String[]{"" + groupAddress});
        dbManager.release();
    }

    /**
     * Empties all four tables with unconditional DELETE statements, one per table.
     */
    public void clearAll() {
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.execSQL("delete from tb_key");
        db.execSQL("delete from tb_key_val");
        db.execSQL("delete from tb_sequence");
        db.execSQL("delete from tb_sequence_key");
        dbManager.release();
    }

    /**
     * Deletes the sequence and all of its links. The keys they pointed to are kept, and a
     * non-positive seqId does nothing.
     */
    public void deleteSequence(int seqId) {
        if (seqId <= 0) return;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.delete(
                "tb_sequence",
                "seqId=?",
                new String[]{seqId + ""});
        db.delete("tb_sequence_key", "seqId=?", new String[]{seqId + ""});
        dbManager.release();
    }

    /**
     * Returns the group's keys in ascending queue order. A null or non-positive address returns an
     * empty list without touching the database.
     */
    public List<KFKey> getKeysByGroup(Integer groupAddress) {
        List<KFKey> keyframes = new ArrayList<>();
        if (groupAddress == null || groupAddress <= 0) return keyframes;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM tb_key k WHERE k.groupAddress=? ORDER BY k.queue ASC",
                new String[]{groupAddress + ""});
        while (cursor.moveToNext()) {
            keyframes.add(cursorToKey(cursor));
        }
        cursor.close();
        dbManager.release();
        return keyframes;
    }

    /**
     * When several keys share a kfId, this picks the one with the highest keyId, because rows are
     * sorted by keyId DESC and "limit 0,1" keeps only the first. It returns null when none match
     * or kfId is not positive.
     */
    public KFKey getLastKeyByKfId(int kfId) {
        KFKey keyframe = null;
        if (kfId <= 0) return keyframe;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM tb_key k WHERE k.kfId=? ORDER BY k.keyId DESC limit 0,1",
                new String[]{kfId + ""});
        if (cursor.moveToFirst())
            keyframe = cursorToKey(cursor);
        cursor.close();
        dbManager.release();
        return keyframe;
    }

    /**
     * A null macAddress is matched as the empty string, the same mapping insertKeyDetail uses, so
     * values saved with a null uuid can be found again. Only the first matching row is returned,
     * or null if there is none.
     */
    public KFKeyDetail getKeyDetail(Integer keyId, String macAddress) {
        KFKeyDetail keyframeDetail = null;
        if (keyId == null) return keyframeDetail;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from tb_key_val where keyId=? and macAddress=?",
                new String[]{keyId + "", macAddress == null ? "" : macAddress});
        if (cursor.moveToFirst())
            keyframeDetail = cursorToKeyDetail(cursor);
        cursor.close();
        dbManager.release();
        return keyframeDetail;
    }

    /**
     * Returns the key with the highest queue in the group, which is the last in display order, or
     * null when the group has no keys.
     */
    public KFKey getLastKeyInGroup(Integer groupAddress) {
        KFKey keyframe = null;
        if (groupAddress == null || groupAddress <= 0) return keyframe;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM tb_key k WHERE k.groupAddress=? ORDER BY k.queue DESC limit 0,1",
                new String[]{groupAddress + ""});
        if (cursor.moveToFirst())
            keyframe = cursorToKey(cursor);
        cursor.close();
        dbManager.release();
        return keyframe;
    }

    /**
     * Each sequence row gets keyCount and duration computed from its links; LEFT JOIN keeps
     * sequences that have no links. IFNULL turns their sums into 0, and GROUP BY s.seqId collapses
     * one row per link back into one row per sequence. For example, two links with fade 4 and hold
     * 1 give keyCount 2 and duration 10.
     */
    public List<KFSequence> getSequencesByGroup(Integer groupAddress) {
        List<KFSequence> sequences = new ArrayList<>();
        if (groupAddress == null || groupAddress <= 0) return sequences;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT s.*, COUNT(k.keyId) keyCount,(IFNULL(SUM(sk.fadeTime),0)+IFNULL(SUM(sk.holdTime),0)) duration FROM tb_sequence s LEFT JOIN tb_sequence_key sk ON s.seqId=sk.seqId LEFT JOIN tb_key k ON sk.keyId=k.keyId WHERE s.groupAddress=? GROUP BY s.seqId ORDER BY s.queue ASC, s.seqId ASC",
                new String[]{groupAddress + ""});
        while (cursor.moveToNext()) {
            sequences.add(cursorToSequence(cursor));
        }
        cursor.close();
        dbManager.release();
        return sequences;
    }

    /**
     * Lists every key placement in the group's sequences, ordered by sequence queue, then link
     * queue, then key queue. When a sequence's timeEnable is 0, the link's own fade and hold times
     * are used; any other value uses the sequence-wide times. Inner joins leave out sequences with
     * no links and links whose key row is gone.
     */
    public List<KFKey> getKeyTimesByGroup(Integer groupAddress) {
        List<KFKey> keyTimeses = new ArrayList<>();
        if (groupAddress == null || groupAddress <= 0) return keyTimeses;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT k.*,CASE s.timeEnable WHEN 0 THEN sk.fadeTime ELSE s.fadeTime END AS fadeTime, CASE s.timeEnable WHEN 0 THEN sk.holdTime ELSE s.holdTime END AS holdTime,sk.skId,sk.seqId FROM tb_sequence s JOIN tb_sequence_key sk ON s.seqId=sk.seqId JOIN tb_key k ON sk.keyId=k.keyId WHERE s.groupAddress=? ORDER BY s.queue ASC, sk.queue ASC,k.queue ASC",
                new String[]{groupAddress + ""});
        while (cursor.moveToNext()) {
            keyTimeses.add(cursorToKeyWithTimes(cursor));
        }
        cursor.close();
        dbManager.release();
        return keyTimeses;
    }

    /**
     * Reads one link by skId with the same timeEnable rule as getKeyTimesByGroup. No ORDER BY is
     * applied, and a null or non-positive skId returns an empty list.
     */
    public List<KFKey> getKeyTimesBySkId(Integer skId) {
        List<KFKey> keyTimeses = new ArrayList<>();
        if (skId == null || skId <= 0) return keyTimeses;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT k.*,CASE s.timeEnable WHEN 0 THEN sk.fadeTime ELSE s.fadeTime END AS fadeTime, CASE s.timeEnable WHEN 0 THEN sk.holdTime ELSE s.holdTime END AS holdTime,sk.skId,sk.seqId FROM tb_sequence s JOIN tb_sequence_key sk ON s.seqId=sk.seqId JOIN tb_key k ON sk.keyId=k.keyId WHERE sk.skId=?",
                new String[]{skId + ""});
        while (cursor.moveToNext()) {
            keyTimeses.add(cursorToKeyWithTimes(cursor));
        }
        cursor.close();
        dbManager.release();
        return keyTimeses;
    }

    /**
     * The same query as getKeyTimesByGroup, limited to one sequence. It resolves each placement's
     * effective fade and hold times through timeEnable.
     */
    public List<KFKey> getKeyTimesBySeqId(Integer seqId) {
        List<KFKey> keyTimeses = new ArrayList<>();
        if (seqId == null || seqId <= 0) return keyTimeses;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT k.*,CASE s.timeEnable WHEN 0 THEN sk.fadeTime ELSE s.fadeTime END AS fadeTime, CASE s.timeEnable WHEN 0 THEN sk.holdTime ELSE s.holdTime END AS holdTime,sk.skId,sk.seqId FROM tb_sequence s JOIN tb_sequence_key sk ON s.seqId=sk.seqId JOIN tb_key k ON sk.keyId=k.keyId WHERE s.seqId=? ORDER BY s.queue ASC, sk.queue ASC,k.queue ASC",
                new String[]{seqId + ""});
        while (cursor.moveToNext()) {
            keyTimeses.add(cursorToKeyWithTimes(cursor));
        }
        cursor.close();
        dbManager.release();
        return keyTimeses;
    }

    /**
     * Unlike the getKeyTimes queries, this always uses the link's own times, with missing ones
     * read as 0, and ignores timeEnable. LEFT JOIN keeps links whose key row no longer exists, so
     * such rows carry no key columns.
     */
    public List<KFKey> getSequenceKeys(Integer seqId) {
        List<KFKey> keyframes = new ArrayList<>();
        if (seqId == null || seqId <= 0) return keyframes;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT k.keyId,k.name,k.groupAddress,k.color,sk.skId,sk.seqId,IFNULL(sk.fadeTime,0) fadeTime,IFNULL(sk.holdTime,0) holdTime,k.queue,k.kfId,k.extra FROM  tb_sequence_key sk LEFT JOIN tb_key k ON sk.keyId=k.keyId WHERE sk.seqId=? ORDER BY sk.queue ASC,k.queue ASC",
                new String[]{seqId + ""});
        while (cursor.moveToNext()) {
            keyframes.add(cursorToKeyWithTimes(cursor));
        }
        cursor.close();
        dbManager.release();
        return keyframes;
    }

    /**
     * Adds the keys to a sequence with consecutive queue numbers starting at startQueue. Each link
     * starts with fadeTime 4 and holdTime 1. For example, three keys with startQueue 5 get queues
     * 5, 6 and 7.
     */
    public boolean insertSequenceKeys(List<KFKey> keyframes, int startQueue, int seqId) {
        boolean success = false;
        if (keyframes == null || keyframes.size() <= 0 || seqId <= 0) return success;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.beginTransaction();
        int savedCount = 0;
        for (int i = 0; i < keyframes.size(); i++) {
            KFKey key = keyframes.get(i);
            ContentValues cv = new ContentValues();
            cv.put("keyId", key.getKeyId());
            cv.put("seqId", seqId);
            cv.put("queue", startQueue);
            cv.put("fadeTime", 4f);
            cv.put("holdTime", 1f);
            long id = db.insert("tb_sequence_key", null, cv);
            if (id > 0) {
                savedCount++;
            }
            startQueue++;
        }
        // The transaction is committed only when every insert returned a row id. If any insert
        // fails, endTransaction rolls back all links from this call and the method returns false.
        if (savedCount == keyframes.size()) {
            db.setTransactionSuccessful();
            success = true;
        }
        db.endTransaction();
        dbManager.release();
        return success;
    }

    /**
     * A kfId that is null or 0 is replaced with the lowest free one from nextKfId before
     * insertion. nextKfId releases its own handle before this method opens the writable one.
     */
    public boolean insertKey(KFKey keyframe) {
        boolean success = false;
        if (keyframe == null) return success;
        if (null == keyframe.getKfId() || keyframe.getKfId() == 0) {
            int kfId = nextKfId();
            keyframe.setKfId(kfId);
        }
        SQLiteDatabase db = dbManager.openWritableDatabase();
        long id = db.insert("tb_key", null, dbManager.toContentValues(keyframe));
        if (id > 0) {
            // The new row id becomes the key's keyId on the caller's object, so later updates and
            // deletes by keyId can find the row.
            keyframe.setKeyId((int) id);
            success = true;
        }
        dbManager.release();
        return success;
    }

    /**
     * Inserts the sequence and writes the new row id back as its seqId. The result is false when
     * the insert returns no positive id.
     */
    public boolean insertSequence(KFSequence sequence) {
        boolean success = false;
        if (sequence == null) return success;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        long id = db.insert("tb_sequence", null, dbManager.toContentValues(sequence));
        if (id > 0) {
            sequence.setSeqId((int) id);
            success = true;
        }
        dbManager.release();
        return success;
    }

    /**
     * Replaces rather than adds: any existing values for the same keyId and device are deleted
     * first, so this path leaves at most one row per pair. insertTime is stamped on the caller's
     * object before it is saved.
     */
    public boolean insertKeyDetail(KFKeyDetail keyframeDetail) {
        boolean success = false;
        keyframeDetail.setInsertTime(System.currentTimeMillis());
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.delete("tb_key_val", "keyId=? AND macAddress=?",
                new String[]{keyframeDetail.getKeyId() + "", keyframeDetail.getUuid() == null ? "" : keyframeDetail.getUuid()});
        long id = db.insert("tb_key_val", null, dbManager.toContentValues(keyframeDetail));
        if (id > 0) {
            keyframeDetail.setKvId((int) id);
            success = true;
        }
        dbManager.release();
        return success;
    }

    /**
     * Rebuilds sequences from a mesh response for one group. Keyframe ids in the response are
     * kfIds, so the group's tb_key rows are first loaded into a kfId-to-keyId map; if two rows
     * share a kfId, the last one read wins.
     */
    public void insertMeshSequences(List<MeshSequence> sequences, int groupAddress) {
        if (sequences == null || sequences.size() <= 0) return;
        SQLiteDatabase readableDatabase = dbManager.openReadableDatabase();
        SQLiteDatabase writableDatabase = dbManager.openWritableDatabase();
        Cursor keyframes = readableDatabase.rawQuery("select keyId, kfId from tb_key where groupAddress=?",
                new String[]{groupAddress + ""});
        Map<Integer, Integer> keyIdMap = null;
        while (keyframes.moveToNext()) {
            int keyId = keyframes.getInt(keyframes.getColumnIndexOrThrow("keyId"));
            int kfId = keyframes.getInt(keyframes.getColumnIndexOrThrow("kfId"));
            // The map is created only when the group has at least one key. A null map later means
            // sequences are stored without links.
            if (keyIdMap == null) {
                keyIdMap = new HashMap<>();
            }
            keyIdMap.put(kfId, keyId);
        }
        keyframes.close();
        for (int i = 0; i < sequences.size(); i++) {
            MeshSequence meshSequence = sequences.get(i);
            KFSequence sequence = new KFSequence();
            sequence.setGroupAddress(groupAddress);
            sequence.setName(meshSequence.getName());
            // Sequences are numbered 1, 2, 3 in response order, and each takes the indexed color
            // for its position.
            sequence.setQueue(i + 1);
            sequence.setFadeTime(meshSequence.getFadeTime());
            sequence.setHoldTime(meshSequence.getHoldTime());
            sequence.setTimeEnable((short) (meshSequence.isTimeEnabled() ? 1 : 0));
            sequence.setColor(ColorUtils2.getIndexedColor(context, i));
            ContentValues contentValues = dbManager.toContentValues(sequence);
            long sId = writableDatabase.insert("tb_sequence", null, contentValues);
            if (sId > 0 && keyIdMap != null) {
                List<MeshSequenceDetail> list = meshSequence.getList();
                if (list != null && list.size() > 0) {
                    // All links of one sequence go into a single multi-row INSERT. The values
                    // written are the looked-up keyId, the new sequence's row id, the detail's
                    // times and a running position.
                    StringBuilder sqlBuilder = new StringBuilder("insert into tb_sequence_key (keyId,seqId,fadeTime,holdTime,queue) values");
                    int index = 0;
                    for (int j = 0; j < list.size(); j++) {
                        MeshSequenceDetail detail = list.get(j);
                        Integer keyId = keyIdMap.get(detail.getKeyframeId());
                        // Details whose keyframe id has no key in this group are skipped without
                        // taking a queue number. For example, ids 7, 9 and 8 where 9 is unknown
                        // produce queues 1 and 2.
                        if (keyId != null) {
                            index++;
                            String value = " (" + keyId + "," + sId + "," + detail.getFadeTime() + "," +
                                    detail.getHoldTime() + "," + index + ")";
                            // A comma goes before every value except the first, so the statement
                            // reads "values (..), (..)". If no detail matched, index stays 0 and
                            // nothing is run.
                            if (index > 1) {
                                sqlBuilder.append(",");
                            }
                            sqlBuilder.append(value);
                        }
                    }
                    if (index > 0) {
                        writableDatabase.execSQL(sqlBuilder.toString());
                    }
                }
            }
        }
        // Two releases match the readable and writable opens at the start of the method.
        dbManager.release();
        dbManager.release();
    }

    /**
     * Returns every device's values for the key, but rows whose macAddress is null or empty are
     * dropped. That includes rows that insertKeyDetail stored for a null uuid.
     */
    public List<KFKeyDetail> getKeyDetails(Integer keyId) {
        List<KFKeyDetail> keyframeDetails = new ArrayList<>();
        if (keyId == null) return keyframeDetails;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("select * from tb_key_val where keyId=?", new String[]{keyId + ""});
        while (cursor.moveToNext()) {
            KFKeyDetail detail = cursorToKeyDetail(cursor);
            if (!TextUtils.isEmpty(detail.getUuid())) {
                keyframeDetails.add(detail);
            }
        }
        cursor.close();
        dbManager.release();
        return keyframeDetails;
    }

    /**
     * Deletes the key's values for every device at once, whatever their macAddress.
     */
    public void deleteKeyDetails(int keyId) {
        SQLiteDatabase db = dbManager.openWritableDatabase();
        db.delete("tb_key_val", "keyId=?", new String[]{keyId + ""});
        dbManager.release();
    }

    /**
     * Deletes one device's values from all keys of a group. It returns early on a bad address, an
     * empty MAC or a group without keys.
     */
    public void deleteKeyDetailsByMac(Integer groupAddress, String macAddress) {
        if (groupAddress == null || groupAddress <= 0 || TextUtils.isEmpty(macAddress)) return;
        List<KFKey> keyframes = getKeysByGroup(groupAddress);
        if (keyframes == null || keyframes.size() <= 0) return;
        SQLiteDatabase db = dbManager.openWritableDatabase();
        // the MAC address is bound as a parameter; key ids are integers
        StringBuilder sqlBuilder = new StringBuilder("delete from tb_key_val where macAddress=? and keyId in (");
        // Key ids are joined with commas and the last one closes the parenthesis. For example,
        // keys 3 and 5 give "keyId in (3,5)". The earlier empty-list return is what guarantees the
        // list is closed.
        for (int i = 0; i < keyframes.size(); i++) {
            KFKey key = keyframes.get(i);
            sqlBuilder.append(key.getKeyId()).append(i == keyframes.size() - 1 ? ")" : ",");
        }
        db.execSQL(sqlBuilder.toString(), new Object[]{macAddress});
        dbManager.release();
    }

    // returns the first free kfId, filling gaps in the ascending sequence
    public int nextKfId() {
        // Starting from 0, this walks the sorted kfIds and stops at the first gap larger than one.
        // For example, ids 1, 2 and 4 stop at 4 and return 3; an empty table returns 1; ids that
        // start at 3 return 1. Repeated ids have a difference of 0 and do not stop the walk.
        int kfId = 0;
        SQLiteDatabase db = dbManager.openReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT kfId FROM tb_key ORDER BY kfId ASC", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("kfId"));
            if (id - kfId > 1) break;
            kfId = id;
        }
        cursor.close();
        dbManager.release();
        return ++kfId;
    }

    // Names the callers use for the methods above.

    public KFKey getKeyByKfId(int kfId) {
        // Same lookup as getLastKeyByKfId, so it also returns the newest key with that kfId, or
        // null.
        return getLastKeyByKfId(kfId);
    }

    public void deleteAll() {
        // Same as clearAll: all four tables are emptied.
        clearAll();
    }

    public List<KFSequence> getSequences(int groupAddress) {
        // The int is boxed to an Integer and can never be null, but a non-positive address still
        // returns an empty list.
        return getSequencesByGroup(groupAddress);
    }

    public void saveSequences(List<MeshSequence> sequences, int groupAddress) {
        // Same as insertMeshSequences; it adds rows and does not delete the group's existing
        // sequences first.
        insertMeshSequences(sequences, groupAddress);
    }
}
