package cn.fenvovan.light.ui.activity.pad;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

/**
 * Publication result for one node; same queue handling as the subscription callback.
 */
class AttrPadActivity$PublicationCallback implements PublicationSettingsCallback {
    final AttrPadActivity owner;
    final Node node;

    AttrPadActivity$PublicationCallback(AttrPadActivity attrPadActivity, Node node) {
        this.owner = attrPadActivity;
        this.node = node;
    }

    @Override
    public void success(Model model, PublicationSettings publicationSettings) {
        // The head is removed only when present; refreshFromTask then runs even if the list was
        // empty.
        if (!AttrPadActivity.getNodeList(this.owner).isEmpty()) {
            AttrPadActivity.getNodeList(this.owner).remove(0);
        }
        AttrPadActivity.refreshFromTask(this.owner);
    }

    @Override
    public void error(Model model, ErrorType errorType) {
        // On failure the node is selected again and the list is left unchanged.
        AttrPadActivity.selectNode(this.owner, this.node);
    }
}
