/*
 * Reads whether the proxy feature is enabled on a node and stores the answer in its settings. It
 * reaches the node through the inherited node field rather than getNode. An error beats a flag; a
 * non-null flag is saved to settings, persisted and then reported; and a reply carrying neither
 * becomes an UNKNOWN error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetProxyJob extends ConfigureNodeJobBase {

    private final CheckNodeBehaviourCallback callback;

    public ConfigureNodeGetProxyJob(NodeImpl node, CheckNodeBehaviourCallback callback) {
        super(node);
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetProxyJob(node, callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    public void handleProxyResultForNode(Boolean isProxySupportEnabled, ErrorType error) {
        // The error is checked first, so a flag sent alongside an error is ignored.
        if (error != null) {
            callback.error(node, error);
        } else if (isProxySupportEnabled != null) {
            // Settings are updated and saved before success is reported, so a listener reading the
            // node sees the new proxy state.
            node.getNodeSettings().setProxyEnabled(isProxySupportEnabled);
            updateDatabase();

            callback.success(node, isProxySupportEnabled);
        } else {
            callback.error(node, new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void timeout() {
        handleProxyResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
