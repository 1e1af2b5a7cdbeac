/*
 * Queued job that binds a node to a group. On success, group.addNodeToGroup updates the model and
 * persists it. The callback then receives succeed, the incoming error, or CANNOT_SAVE_TO_DATABASE.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class NodeControlBindGroupJob extends NodeControlBaseJob {

    private GroupImpl group;

    /**
     * Shallow copy: the node, group and callback references are shared with the original.
     */
    @Override
    public NodeControlBindGroupJob cloneVisitable() {
        NodeControlBindGroupJob clone = new NodeControlBindGroupJob();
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
                // Persistence is handled inside addNodeToGroup, which can throw DatabaseException;
                // this job calls saveDatabase nowhere itself.
                group.addNodeToGroup(node);
            } catch (DatabaseException e) {
                if (callback != null) {
                    callback.error(new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
                // Returning here keeps succeed from being reported after a failed save.
                return;
            }

            if (callback != null) {
                callback.succeed();
            }
        }
    }

    /**
     * Reports TIMEOUT directly rather than through handleResult; the outcome is the same, since
     * the error path only calls the callback.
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
