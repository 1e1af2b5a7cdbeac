/*
 * Reads a node's default TTL through the configuration visitor and records it on the node. On a
 * reply, handleResult(int) stores the value in the node's settings, persists the node through
 * updateDatabase and only then passes the TTL to the callback. Errors and timeouts go straight to
 * the callback and store nothing.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.DefaultTtlCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetDefaultTtlJob extends ConfigureNodeJobBase {

    private DefaultTtlCallback callback;

    public ConfigureNodeGetDefaultTtlJob(NodeImpl node, DefaultTtlCallback callback) {
        super(node);
        this.callback = callback;
    }

    /**
     * Settings are updated and saved before the callback runs, so a listener that reads the node
     * inside success already sees the new TTL.
     */
    public void handleResult(int ttl) {
        getNode().getNodeSettings().setDefaultTTL(ttl);
        updateDatabase();
        callback.success(getNode(), ttl);
    }

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone carries the same node and callback, so a retried request reports to the
        // original listener.
        return new ConfigureNodeGetDefaultTtlJob(getNode(), callback);
    }

    public DefaultTtlCallback getCallback() {
        return callback;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
