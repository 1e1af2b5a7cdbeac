package cn.fenvovan.light.ui.activity.pad;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetCallback;

import java.util.Set;

/**
 * Subscription result for one node; success advances the pending node list, error selects the node
 * again.
 */
class AttrPadActivity$SubscriptionCallback2 implements SubscriptionSettingsSetCallback {
    final AttrPadActivity owner;
    final Node node;

    AttrPadActivity$SubscriptionCallback2(AttrPadActivity attrPadActivity, Node node) {
        this.owner = attrPadActivity;
        this.node = node;
    }

    @Override
    public void success(Model model, Set set) {
        // Guarded so an empty list does not throw IndexOutOfBoundsException.
        if (!AttrPadActivity.getNodeList(this.owner).isEmpty()) {
            AttrPadActivity.getNodeList(this.owner).remove(0);
        }
        AttrPadActivity.refreshFromTask(this.owner);
    }

    @Override
    public void error(Model model, ErrorType errorType) {
        AttrPadActivity.selectNode(this.owner, this.node);
    }
}
