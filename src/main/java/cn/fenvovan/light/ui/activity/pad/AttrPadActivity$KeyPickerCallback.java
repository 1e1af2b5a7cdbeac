package cn.fenvovan.light.ui.activity.pad;

import android.view.View;

import cn.fenvovan.light.bean.light.KFKey;
import cn.fenvovan.light.ui.dialog.KeyframePresetDialog;

import java.util.List;

import app.provision.RemoteController;

/**
 * Applies preset dialog choices to the owner's keyframe controller and restores the normal
 * controls on close.
 */
class AttrPadActivity$KeyPickerCallback implements KeyframePresetDialog.PresetListener {
    final AttrPadActivity owner;

    AttrPadActivity$KeyPickerCallback(AttrPadActivity attrPadActivity) {
        this.owner = attrPadActivity;
    }

    @Override
    // cn.fenvovan.light.ui.dialog.KeyframePresetDialog.PresetListener
    public void onKeyframesChanged(List list, int i) {
        // Keys are set even when the list is null or empty; only the selection step is guarded.
        AttrPadActivity.getController(this.owner).setKeys(list);
        // Selects index i only when it is within range; for example, with 3 keys, i = 3 or -1 is
        // ignored.
        if (list != null && list.size() > 0 && i >= 0 && i < list.size()) {
            AttrPadActivity.getController(this.owner).selectIndex(i);
        }
    }

    @Override
    // cn.fenvovan.light.ui.dialog.KeyframePresetDialog.PresetListener
    public void onPresetSelected(KFKey kFKey) {
        AttrPadActivity.getController(this.owner).setSelectedKey(kFKey);
        this.owner.refreshKeyframeSelection();
    }

    @Override
    // cn.fenvovan.light.ui.dialog.KeyframePresetDialog.PresetListener
    public void onClosed() {
        // Clears the selected key before the keyframe state is reset.
        AttrPadActivity.getController(this.owner).setSelectedKey(null);
        AttrPadActivity.resetKeyframeState(this.owner);
        this.owner.footerView.setVisibility(View.VISIBLE);
        if (this.owner.remoteGroup != null) {
            // The remote UUID list is rebuilt only when a remote group exists.
            RemoteController.getInstance().buildUuidList(this.owner.remoteGroup.getNodes());
        }
        // Notifications are turned back on before the controls are refreshed.
        this.owner.getGroupController().setNotifyEnabled(true, this.owner.commandCallback);
        this.owner.refreshControls();
    }
}
