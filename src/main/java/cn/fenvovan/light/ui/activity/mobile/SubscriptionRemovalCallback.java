/*
 * Advances ProjectInfoActivity's queued delete after one vendor model's group subscription is
 * removed. On success, the finished task at the head of pendingCallbacks is dropped, and
 * runNextPending schedules the next subscription removal or, finally, the unbind. On error the
 * chain stops and the user is offered a forced delete.
 */
package cn.fenvovan.light.ui.activity.mobile;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

class SubscriptionRemovalCallback implements SubscriptionSettingsCallback {
    final ProjectInfoActivity activity;
    final Node node;

    SubscriptionRemovalCallback(ProjectInfoActivity activity, Node node) {
        this.activity = activity;
        this.node = node;
    }

    @Override
    public void success(Model model, SubscriptionSettings subscriptionSettings) {
        if (!activity.pendingCallbacks.isEmpty()) {
            activity.pendingCallbacks.remove(0);
        }
        activity.runNextPending();
    }

    @Override
    public void error(Model model, ErrorType errorType) {
        activity.showForceDeleteDialog(node);
    }
}
