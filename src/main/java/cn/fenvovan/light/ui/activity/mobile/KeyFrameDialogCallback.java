/*
 * Relays the keyframe preset dialog's events back to the owning ProjectInfoActivity. A picked
 * preset is highlighted in the activity's keyframe strip and played. A changed list replaces the
 * strip's keys and restores the selection. Closing the dialog stops music and opens
 * KeyFrameActivity.
 */
package cn.fenvovan.light.ui.activity.mobile;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;

import java.util.List;

class KeyFrameDialogCallback implements KeyframePresetDialog.PresetListener {
    final ProjectInfoActivity activity;

    KeyFrameDialogCallback(ProjectInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPresetSelected(KFKey key) {
        activity.keyFrameAdapter.selectKey(key);
        activity.selectKeyFrame(key);
    }

    @Override
    public void onKeyframesChanged(List keys, int selectIndex) {
        activity.keyFrameAdapter.setKeys(keys);

        if (keys != null && keys.size() > 0) {
            // An out-of-range index, such as -1 or keys.size(), leaves the strip's highlight and
            // selectedKeyFrame as they were.
            if (selectIndex >= 0 && selectIndex < keys.size()) {
                activity.keyFrameAdapter.selectPosition(selectIndex);
                activity.selectedKeyFrame = (KFKey) keys.get(selectIndex);
            }
        }
    }

    @Override
    public void onClosed() {
        activity.resetMusicState();
        activity.startActivityNoExtra(KeyFrameActivity.class);
    }
}
