/*
 * Queries whether friend support is enabled on a node and mirrors the answer into its settings.
 * The single handler takes either a flag or an error. An error wins; a non-null flag is stored,
 * persisted and reported as success; and a reply with neither is reported as an UNKNOWN error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetFriendJob extends ConfigureNodeJobBase {
    private final CheckNodeBehaviourCallback callback;

    public ConfigureNodeGetFriendJob(NodeImpl node, CheckNodeBehaviourCallback callback) {
        super(node);
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetFriendJob(getNode(), callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    /**
     * The error is checked first, so a call carrying both a flag and an error reports only the
     * error and leaves the node unchanged.
     */
    public void handleFriendResultForNode(Boolean isFriendSupportEnabled, ErrorType error) {
        if (error != null) {
            callback.error(getNode(), error);
        } else if (isFriendSupportEnabled != null) {
            // The node's settings are updated and saved before success is reported, so the
            // callback observes the stored value.
            getNode().getNodeSettings().setFriendEnabled(isFriendSupportEnabled);
            updateDatabase();

            callback.success(getNode(), isFriendSupportEnabled);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void timeout() {
        // A null flag is fine here because the error branch runs before the flag is examined.
        handleFriendResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
