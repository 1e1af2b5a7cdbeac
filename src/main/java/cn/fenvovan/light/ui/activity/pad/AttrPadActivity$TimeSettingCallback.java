package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.dialog.TimeSettingDialog;

/**
 * Writes time settings from the dialog into the owner's state and refreshes the keyframe, sequence
 * and light views.
 */
class AttrPadActivity$TimeSettingCallback implements TimeSettingDialog.TimeSettingListener {
    final AttrPadActivity owner;

    AttrPadActivity$TimeSettingCallback(AttrPadActivity attrPadActivity) {
        this.owner = attrPadActivity;
    }

    @Override // cn.fenvovan.light.ui.dialog.TimeSettingDialog.TimeSettingListener
    public void onValuesChanged(boolean timeEnabled, float fadeTime, float holdTime) {
        // Time enable is stored as a short: 1 when on, 0 when off.
        AttrPadActivity.isEnabled(this.owner).setTimeEnable((short) (timeEnabled ? 1 : 0));
        AttrPadActivity.isEnabled(this.owner).setFadeTime(fadeTime);
        AttrPadActivity.isEnabled(this.owner).setHoldTime(holdTime);
        AttrPadActivity activity = this.owner;
        // The views and the light are refreshed only when the database update succeeds; otherwise
        // they keep showing the old values.
        if (activity.database.update(AttrPadActivity.isEnabled(activity))) {
            AttrPadActivity.keyframeSaveTask(this.owner).refresh();
            AttrPadActivity.keyItems(this.owner).refresh();
            AttrPadActivity.refreshSequenceUi(this.owner);
            AttrPadActivity attrPadActivity = this.owner;
            attrPadActivity.lightController.refreshByAddress(attrPadActivity.appState.getSelected().getAddress());
        }
    }

    @Override // cn.fenvovan.light.ui.dialog.TimeSettingDialog.TimeSettingListener
    public void onDismiss() {
        AttrPadActivity attrPadActivity;
        int i;
        // Time disabled passes 0 to setBrightness, enabled passes 2.
        if (AttrPadActivity.isEnabled(this.owner).getTimeEnable().shortValue() == 0) {
            attrPadActivity = this.owner;
            i = 0;
        } else {
            attrPadActivity = this.owner;
            i = 2;
        }
        AttrPadActivity.setBrightness(attrPadActivity, i);
    }
}
