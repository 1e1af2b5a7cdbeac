/*
 * Receives the result of unbinding a node from the active group, which is the last queued step of
 * ProjectInfoActivity's multi-group delete. Success drops the finished head of pendingCallbacks
 * and removes the node locally without unbinding again. Failure clears every pending handler task,
 * including the 15-second delete timeout, and offers a forced delete.
 */
package cn.fenvovan.light.ui.activity.mobile;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

class NodeUnbindCallback implements NodeControlCallback {
    final ProjectInfoActivity activity;
    final Node node;

    NodeUnbindCallback(ProjectInfoActivity activity, Node node) {
        this.activity = activity;
        this.node = node;
    }

    @Override
    public void succeed() {
        if (!activity.pendingCallbacks.isEmpty()) {
            activity.pendingCallbacks.remove(0);
        }
        activity.removeNode(node, false);
    }

    @Override
    public void error(ErrorType errorType) {
        activity.handler.removeCallbacksAndMessages(null);
        activity.showForceDeleteDialog(node);
    }
}
