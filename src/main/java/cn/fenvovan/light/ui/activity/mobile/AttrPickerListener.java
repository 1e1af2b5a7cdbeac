/*
 * Forwards KeyframePresetDialog events to an AttrActivity by using its fields directly. A changed
 * keyframe list replaces the adapter's keys. Closing the dialog marks a keyframe screen as opening
 * and launches KeyFrameActivity. Choosing a preset selects that key and schedules playback.
 */
package cn.fenvovan.light.ui.activity.mobile;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;

import java.util.List;

class AttrPickerListener implements KeyframePresetDialog.PresetListener {
    private final AttrActivity attrActivity;

    AttrPickerListener(AttrActivity attrActivity) {
        this.attrActivity = attrActivity;
    }

    @Override
    public void onKeyframesChanged(List list, int selectPosition) {
        attrActivity.keyFrameAdapter.setKeys(list);
        // The selection is applied only for an index inside the new list. For example, a list of 3
        // with position 3 keeps whatever setKeys left selected.
        if (list != null && list.size() > 0 && selectPosition >= 0 && selectPosition < list.size()) {
            attrActivity.keyFrameAdapter.selectPosition(selectPosition);
        }
    }

    @Override
    public void onClosed() {
        attrActivity.openingKeyFrame = true;
        attrActivity.launchActivityForResult(attrActivity.keyFrameLauncher, KeyFrameActivity.class);
    }

    @Override
    public void onPresetSelected(KFKey preset) {
        attrActivity.keyFrameAdapter.selectKey(preset);
        attrActivity.scheduleKeyframePlayback();
    }
}
