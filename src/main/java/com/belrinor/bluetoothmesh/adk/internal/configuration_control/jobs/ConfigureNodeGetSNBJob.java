/*
 * Reads whether the secure network beacon is enabled on a node and records it in the node's
 * security state rather than its settings. A boolean reply is saved, persisted through
 * updateDatabase and then reported. An error or a timeout is passed to the callback without
 * touching the node.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetSNBJob extends ConfigureNodeJobBase {

    private CheckNodeBehaviourCallback callback;

    public ConfigureNodeGetSNBJob(NodeImpl node, CheckNodeBehaviourCallback callback) {
        super(node);
        this.callback = callback;
    }

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    /**
     * Takes a primitive boolean, so unlike the Boolean-based checks there is no null case to
     * reject.
     */
    public void handleResult(boolean isSnbEnabled) {
        // The security state is updated and saved before the callback runs, so a listener reading
        // the node sees the new beacon flag.
        getNode().getNodeSecurity().setSecureNetworkBeacon(isSnbEnabled);
        updateDatabase();
        callback.success(getNode(), isSnbEnabled);
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetSNBJob(getNode(), callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
