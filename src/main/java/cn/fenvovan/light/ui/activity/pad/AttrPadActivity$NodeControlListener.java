package cn.fenvovan.light.ui.activity.pad;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

/**
 * Per-node callback; on success pops the head of the owner's pending node list before moving on.
 */
class AttrPadActivity$NodeControlListener implements NodeControlCallback {
    final AttrPadActivity owner;
    final Node node;

    AttrPadActivity$NodeControlListener(AttrPadActivity attrPadActivity, Node node) {
        this.owner = attrPadActivity;
        this.node = node;
    }

    @Override
    public void succeed() {
        // The emptiness check keeps remove(0) from throwing when the list has already been
        // drained.
        if (!AttrPadActivity.getNodeList(this.owner).isEmpty()) {
            AttrPadActivity.getNodeList(this.owner).remove(0);
        }
        AttrPadActivity.inDeviceMode(this.owner, this.node, false);
    }

    @Override
    public void error(ErrorType errorType) {
        // On error, pending refresh messages are dropped before the same node is selected again.
        AttrPadActivity.getRefreshHandler(this.owner).removeCallbacksAndMessages(null);
        AttrPadActivity.selectNode(this.owner, this.node);
    }
}
