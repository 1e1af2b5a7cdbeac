package cn.fenvovan.light.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The installed version as the app reads it: its name without the dots is its code, and the code
 * is past the one below which the splash screen migrates addresses at every start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {
    @Test
    public void nameReadsAsCodePastTheMigration() {
        // The name with its dots dropped must read back as the code; a name of 9.7, for example,
        // would give 97.
        assertEquals(CommonUtils.getVersionCode(), CommonUtils.parseVersionCode(CommonUtils.getVersionName()));
        // From 96 on, the splash screen no longer migrates addresses at each start.
        assertTrue(CommonUtils.getVersionCode() >= 96);
    }
}
