/*
 * Exercises ProjectDao and NodeInfoDao on the Robolectric application context. Projects are keyed
 * by group address and carry a sort value, and updateSort adds a row for an address that has none.
 * Node info is saved by uuid, and a second save replaces the first.
 */
package cn.fenvovan.light.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.light.Project;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Projects (their sort order) and per-light info in light.db, written and read back through the
 * DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectAndNodeInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void projectSortIsKeptAndRestoredProjectsAreAdded() {
        ProjectDao dao = new ProjectDao(context);
        dao.insertProject(0xC101, 2);
        dao.updateSort(0xC101, 5);
        // a project restored from the cloud has no row yet
        dao.updateSort(0xC102, 4);

        // The restored project (sort 4) must sit directly before the existing one (sort 5) in
        // getAll, showing that updateSort created the missing row and that the list follows the
        // sort values.
        List<Project> projects = dao.getAll();
        Project restored = find(projects, 0xC102);
        Project existing = find(projects, 0xC101);
        assertEquals(4, restored.getSequence());
        assertEquals(5, existing.getSequence());
        assertEquals(projects.indexOf(restored) + 1, projects.indexOf(existing));
    }

    @Test
    public void nodeInfoIsSavedAndUpdatedByUuid() {
        NodeInfoDao dao = new NodeInfoDao(context);
        NodeInfo info = new NodeInfo();
        info.setUuid("00112233445566778899AABBCCDDEE01");
        info.setType("X1");
        info.setAddress("AA:BB:CC:DD:EE:FF");
        info.setName("Key light");
        info.setBleVerCode(12);
        info.setCctRange(new int[]{2700, 6500});
        dao.save(info);
        info.setName("Fill light");
        // Saving again with the same uuid updates the row rather than adding one, so the later
        // name is read back.
        dao.save(info);

        NodeInfo read = dao.getByUuid("00112233445566778899AABBCCDDEE01");
        assertEquals("Fill light", read.getName());
        // The MAC address is not read back raw: the type followed by its last two octets in lower
        // case, so "X1" and "AA:BB:CC:DD:EE:FF" become "X1 ee:ff".
        assertEquals("X1 ee:ff", read.getAddress());
        assertEquals(12, read.getBleVerCode());
        assertEquals(6500, read.getCctRange()[1]);
    }

    /**
     * Returns null when no project has that address, so the calling test then fails on a
     * NullPointerException.
     */
    private static Project find(List<Project> projects, int address) {
        for (Project project : projects) {
            if (project.getAddress() == address) {
                return project;
            }
        }
        return null;
    }
}
