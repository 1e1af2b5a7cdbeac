/*
 * Exercises KeyframeSequenceDao and PreferenceUtils against the Robolectric application context.
 * Presets (KFKey) are stored with one detail row per light uuid, sequences link keys with fade and
 * hold times and report a key count and total duration, and sequences restored from cloud objects
 * are linked to keys through the keyframe id. The tests read back the ids that insertKey and
 * insertSequence set on the objects passed in, so each insert has to run before its id is used.
 */
package cn.fenvovan.light.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.bean.light.KFKeyDetail;
import cn.fenvovan.light.bean.light.KFSequence;
import cn.fenvovan.light.bean.resp.MeshSequence;
import cn.fenvovan.light.bean.resp.MeshSequenceDetail;
import cn.fenvovan.light.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Writes the app's local data into light.db through the DAOs and reads it back. The database is
 * shared by the tests of this class, so each test uses its own group addresses and uuids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LightDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetKeepsOneValueRowPerLight() {
        KeyframeSequenceDao dao = new KeyframeSequenceDao(context);
        KFKey key = newKey(0xC201, "Preset 1");
        dao.insertKey(key);
        // key.getKeyId() is only valid here because insertKey has filled it in on the passed
        // object.
        dao.insertKeyDetail(detail(key.getKeyId(), "LIGHT-A", "hsi", 120));
        dao.insertKeyDetail(detail(key.getKeyId(), "LIGHT-B", "hsi", 200));
        // saving a light's values again replaces its row
        dao.insertKeyDetail(detail(key.getKeyId(), "LIGHT-B", "hsi", 240));

        KFKey read = dao.getKeysByGroup(0xC201).get(0);
        assertEquals("Preset 1", read.getName());
        assertEquals(key.getKfId(), read.getKfId());
        List<KFKeyDetail> details = dao.getKeyDetails(read.getKeyId());
        // Two rows remain, not three: the second LIGHT-B insert replaced the first, and the hue of
        // 240 shows the later value won.
        assertEquals(2, details.size());
        assertEquals(240, dao.getKeyDetail(read.getKeyId(), "LIGHT-B").getHue());
        // detail() gives every row an intensity of 55.5; the 0.001 delta allows for float
        // rounding.
        assertEquals(55.5f, dao.getKeyDetail(read.getKeyId(), "LIGHT-A").getIntensity(), 0.001f);

        dao.deleteKey(read);
        // Deleting the key also removes its detail rows, so none are found for its id.
        assertEquals(0, dao.getKeyDetails(read.getKeyId()).size());
    }

    @Test
    public void sequenceCountsItsKeysAndTimes() {
        KeyframeSequenceDao dao = new KeyframeSequenceDao(context);
        KFKey first = newKey(0xC301, "A");
        KFKey second = newKey(0xC301, "B");
        dao.insertKey(first);
        dao.insertKey(second);
        KFSequence sequence = new KFSequence();
        sequence.setGroupAddress(0xC301);
        sequence.setName("Show");
        sequence.setTimeEnable((short) 0);
        dao.insertSequence(sequence);
        dao.insertSequenceKeys(Arrays.asList(first, second), 1, sequence.getSeqId());

        KFSequence read = dao.getSequencesByGroup(0xC301).get(0);
        assertEquals("Show", read.getName());
        assertEquals(2, (int) read.getKeyCount());
        // each new link fades 4 s and holds 1 s
        assertEquals(10f, read.getDuration(), 0.001f);
        List<KFKey> keys = dao.getSequenceKeys(sequence.getSeqId());
        // This relies on getSequenceKeys returning the keys in the order they were linked, with
        // "B" second.
        assertEquals("B", keys.get(1).getName());
        assertEquals(4f, keys.get(1).getTimes().getFadeTime(), 0.001f);

        dao.deleteKey(first);
        // The count falls from 2 to 1, so deleting a key also removes its link to the sequence.
        assertEquals(1, (int) dao.getSequencesByGroup(0xC301).get(0).getKeyCount());
    }

    @Test
    public void cloudSequencesLinkKeysByKeyframeId() {
        KeyframeSequenceDao dao = new KeyframeSequenceDao(context);
        KFKey key = newKey(0xC401, "Warm");
        dao.insertKey(key);
        MeshSequenceDetail detail = new MeshSequenceDetail();
        detail.setKeyframeId(key.getKfId());
        detail.setFadeTime(2f);
        detail.setHoldTime(3f);
        MeshSequence meshSequence = new MeshSequence();
        meshSequence.setName("Restored");
        meshSequence.setFadeTime(1f);
        meshSequence.setHoldTime(1f);
        meshSequence.setList(Collections.singletonList(detail));

        // Each detail points at a key through setKeyframeId(key.getKfId()), which is how the
        // restored sequence finds "Warm".
        dao.saveSequences(Collections.singletonList(meshSequence), 0xC401);

        KFSequence read = dao.getSequences(0xC401).get(0);
        assertEquals("Restored", read.getName());
        // The 5 s total is the detail's 2 s fade plus its 3 s hold; the sequence-level 1 s and 1 s
        // would have given 2 s.
        assertEquals(5f, read.getDuration(), 0.001f);
        assertEquals("Warm", dao.getSequenceKeys(read.getSeqId()).get(0).getName());
    }

    @Test
    public void preferencesAreKeptInTheSpTable() {
        PreferenceUtils preferences = PreferenceUtils.getInstance();
        // The shared instance is initialized with the context before any put or get.
        preferences.init(context);
        preferences.putString("TOKEN_INFO", "{\"tokenName\":\"t\"}");
        preferences.putInt("MESH_SEQUENCE_NUMBER", 42);

        assertEquals("{\"tokenName\":\"t\"}", preferences.getString("TOKEN_INFO"));
        assertEquals(42, preferences.getInt("MESH_SEQUENCE_NUMBER", 0));
        // For a key never written, getStringOrDefault returns the default passed in, here null.
        assertNull(preferences.getStringOrDefault("NOT_SET", null));
    }

    private static KFKey newKey(int groupAddress, String name) {
        KFKey key = new KFKey();
        key.setGroupAddress(groupAddress);
        key.setName(name);
        key.setColor(0);
        key.setQueue(1);
        return key;
    }

    private static KFKeyDetail detail(int keyId, String uuid, String keyType, int hue) {
        KFKeyDetail detail = new KFKeyDetail();
        detail.setKeyId(keyId);
        detail.setUuid(uuid);
        detail.setKeyType(keyType);
        detail.setHue(hue);
        detail.setIntensity(55.5f);
        return detail;
    }
}
