/*
 * Builds a PicturePreviewActivity on a restarted mesh with a group named project set, then opens
 * KeyframePresetDialog over it with listeners that do nothing. The test clicks the add button,
 * fills the name input that appears, and clicks confirm. After each click it idles the main looper
 * so posted work runs before the next lookup. The results are read from the input dialog, the
 * latest toast and KeyframeSequenceDao.
 */
package cn.fenvovan.light.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.resources.MeshHelper;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.database.KeyframeSequenceDao;
import cn.fenvovan.light.ui.activity.PicturePreviewActivity;
import cn.fenvovan.light.utils.JsonUtils;

/**
 * The preset dialog's name input (jobs E1, E5): a blank name is refused with a hint and the input
 * stays open; nothing is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyframePresetDialogTest {

    @Test
    public void blankPresetNameIsRefused() throws Exception {
        MeshHelper.getInstance().restart();
        // The group is set before the activity starts. The DAO query at the end reads the address
        // back from the same network holder, so both sides see one group.
        MeshHelper.getInstance().getNetworkHolder().setGroup(MeshHelper.getInstance().createGroup("project"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class).putExtra("extraObject",
                JsonUtils.toJson(new PicturePreviewList(0, Collections.singletonList("http://api.testlab.example:9394/p.png"))));
        PicturePreviewActivity host = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        KeyframePresetDialog presets = new KeyframePresetDialog(host, new KeyframePresetDialog.PresetListener() {
            @Override
            public void onPresetSelected(KFKey key) {
            }

            @Override
            public void onKeyframesChanged(List keys, int selectedIndex) {
            }

            @Override
            public void onClosed() {
            }
        });
        presets.show();
        // The name input is not held by the test. After the add click and idling, it is taken as
        // the latest dialog shown.
        presets.findViewById(R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("   ");
        input.findViewById(R.id.click_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(input.isShowing());
        assertEquals(host.getString(R.string.create_preset_and_set_name), ShadowToast.getTextOfLatestToast());
        int group = MeshHelper.getInstance().getNetworkHolder().getGroup().getAddress();
        // Zero keys for the group means the refused name stored nothing.
        assertEquals(0, new KeyframeSequenceDao(host).getKeysByGroup(group).size());
    }
}
