/*
 * Turns friend behaviour on or off for a node. The visitor reads isEnable to build the request,
 * and the reply reaches handleProxyResultForNode, which picks one of three outcomes. A non-null
 * error is reported as is. A non-null state is stored in node settings, saved and reported as
 * success. A reply with neither gives an UNKNOWN error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting friend stat within node
 */
public class ConfigureNodeSetFriendJob extends ConfigureNodeJobBase {

    private final boolean enable;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetFriendJob(NodeImpl node, boolean enable, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetFriendJob(getNode(), enable, callback);
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    /**
     * An error wins even when a state is also present; a state of false is still a success and
     * records friend as disabled.
     */
    public void handleProxyResultForNode(Boolean aBoolean, ErrorType errorType) {
        if(errorType != null) {
            callback.error(getNode(), errorType);
        }
        else if(aBoolean != null) {
            getNode().getNodeSettings().setFriendEnabled(aBoolean);
            updateDatabase();
            callback.success(getNode(), aBoolean);
        }
        else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Passes a null state with a TIMEOUT error, which takes the first branch.
     */
    @Override
    public void timeout() {
        handleProxyResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
