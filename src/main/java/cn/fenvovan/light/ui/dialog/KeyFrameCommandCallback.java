/*
 * Receives the result of the keyframe command that GroupSelectDialog sends when a key is tapped;
 * success and error are both ignored, and nothing reaches the dialog.
 */
package cn.fenvovan.light.ui.dialog;

import com.belrinor.bluetoothmesh.adk.ErrorType;

import light.mesh.CommandCallback;

class KeyFrameCommandCallback implements CommandCallback {
    final GroupSelectDialog dialog;

    KeyFrameCommandCallback(GroupSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object... params) {
    }

    @Override
    public void onError(ErrorType errorType, Object... params) {
    }
}
