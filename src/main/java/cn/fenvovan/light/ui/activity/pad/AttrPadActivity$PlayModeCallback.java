package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.bean.light.KFPlayMode;

import popup.PlayModePopup;

/**
 * Forwards play-mode popup events to the owner's sequence state.
 */
class AttrPadActivity$PlayModeCallback implements PlayModePopup.PlayModeListener {
    final AttrPadActivity owner;

    AttrPadActivity$PlayModeCallback(AttrPadActivity attrPadActivity) {
        this.owner = attrPadActivity;
    }

    @Override
    public void onPlayModeChanged(KFPlayMode kFPlayMode) {
        AttrPadActivity.setPlayMode(this.owner, kFPlayMode);
        // A change updates the sequence with true; closing the popup updates it with false.
        AttrPadActivity.updateSequence(this.owner, true);
    }

    @Override
    public void onDismiss() {
        AttrPadActivity.updateSequence(this.owner, false);
    }
}
