/*
 * Sets a node's default TTL. The job carries the requested value and the callback, and a visitor
 * dispatches it; a reply or a timeout comes back through one of two handleResult overloads. On
 * success the returned TTL is written to node settings, saved, then passed to the callback; errors
 * go straight to the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.DefaultTtlCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting default ttl within node
 */
public class ConfigureNodeSetDefaultTtlJob extends ConfigureNodeJobBase {

    private DefaultTtlCallback callback;
    private int defaultTtl;

    /**
     * Stores the TTL from the reply, not the requested defaultTtl, so the node records what the
     * device reported.
     */
    public void handleResult(int ttl) {
        getNode().getNodeSettings().setDefaultTTL(ttl);
        updateDatabase();
        callback.success(getNode(), ttl);
    }


    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    public ConfigureNodeSetDefaultTtlJob(NodeImpl node, int defaultTtl, DefaultTtlCallback callback) {
        super(node);
        this.callback = callback;
        this.defaultTtl = defaultTtl;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    /**
     * Built from the current defaultTtl, so a value changed via setDefaultTtl carries into the
     * copy.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetDefaultTtlJob(getNode(), defaultTtl, callback);
    }

    public DefaultTtlCallback getCallback() {
        return callback;
    }

    public int getDefaultTtl() {
        return defaultTtl;
    }

    public void setDefaultTtl(int defaultTtl) {
        this.defaultTtl = defaultTtl;
    }

    /**
     * Goes through the ErrorType overload, so nothing is stored or saved.
     */
    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
