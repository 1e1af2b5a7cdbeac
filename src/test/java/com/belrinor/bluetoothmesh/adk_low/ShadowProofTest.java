package com.belrinor.bluetoothmesh.adk_low;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShadowProofTest {
    @Test
    public void nativeCallReachesStandIn() {
        Stack stack = new Mesh(null, null).getStack();
        stack.mesh_stack_iv_index_set(7);
        assertEquals(7, stack.mesh_stack_iv_index());
    }
}
