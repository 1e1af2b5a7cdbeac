/*
 * Turns the proxy feature of a node on or off. isEnable supplies the requested state to the
 * visitor, and the reply goes to handleProxyResultForNode. A non-null error is reported as is. A
 * non-null state is stored as proxy enabled in node settings, saved and reported as success. A
 * reply with neither becomes an UNKNOWN error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting proxy stat within node
 */
public class ConfigureNodeSetProxyJob extends ConfigureNodeJobBase {

    private final boolean enable;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetProxyJob(NodeImpl node, boolean enable, SetNodeBehaviourCallback callback) {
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
        return new ConfigureNodeSetProxyJob(getNode(), enable, callback);
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    /**
     * Checking the error first means a reply with both an error and a state is treated as a
     * failure and leaves settings unchanged.
     */
    public void handleProxyResultForNode(Boolean aBoolean, ErrorType errorType) {
        if(errorType != null) {
            callback.error(getNode(), errorType);
        }
        else if(aBoolean != null) {
            getNode().getNodeSettings().setProxyEnabled(aBoolean);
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

    @Override
    public void timeout() {
        // Timeout passes no state, so nothing is written to the node.
        handleProxyResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
