/*
 * Queued job that unbinds a node from a group, mirroring the bind job. On success,
 * group.removeNodeFromGroup updates and persists the model. The callback receives succeed, the
 * incoming error, or CANNOT_SAVE_TO_DATABASE.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class NodeControlUnbindGroupJob extends NodeControlBaseJob {

    private GroupImpl group;

    @Override
    public NodeControlUnbindGroupJob cloneVisitable() {
        // Shallow copy: the node, group and callback references are shared with the original.
        NodeControlUnbindGroupJob clone = new NodeControlUnbindGroupJob();
        clone.setNode(node);
        clone.setGroup(group);
        clone.setCallback(callback);
        return clone;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getNodeControlVisitor().visit(this);
    }

    public void handleResult(ErrorType error) {
        if (error != null) {
            if (callback != null) {
                callback.error(error);
            }
        } else {
            try {
                // Persistence happens inside removeNodeFromGroup; its DatabaseException is mapped
                // to CANNOT_SAVE_TO_DATABASE below.
                group.removeNodeFromGroup(node);
            } catch (DatabaseException e) {
                if (callback != null) {
                    callback.error(new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
                // Returning here keeps succeed from also being sent after a failed save.
                return;
            }

            if (callback != null) {
                callback.succeed();
            }
        }
    }

    /**
     * Calls the callback directly with TIMEOUT, bypassing handleResult, so the group is left
     * untouched.
     */
    @Override
    public void timeout() {
        if (callback != null) {
            callback.error(new ErrorType(ErrorType.TYPE.TIMEOUT));
        }
    }

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }
}
