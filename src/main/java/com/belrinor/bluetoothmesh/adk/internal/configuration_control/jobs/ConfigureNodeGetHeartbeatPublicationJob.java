/*
 * Wraps a request for a node's heartbeat publication settings and forwards the outcome to the
 * callback as received. Neither handler touches the node or the database, unlike the jobs that
 * cache read values. The visitor calls one of the two handleResult overloads, and timeout reuses
 * the error overload with a TIMEOUT error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetHeartbeatPublicationJob extends ConfigureNodeJobBase {

    private HeartbeatPublicationCallback callback;

    public ConfigureNodeGetHeartbeatPublicationJob(NodeImpl node, HeartbeatPublicationCallback callback) {
        super(node);
        this.callback = callback;
    }

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    /**
     * The publication object is passed through untouched; nothing is cached on the node or
     * persisted.
     */
    public void handleResult(HeartbeatPublication heartbeatPublication) {
        callback.success(getNode(), heartbeatPublication);
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the node and callback, so a retried request reports to the same
        // listener.
        return new ConfigureNodeGetHeartbeatPublicationJob(getNode(), callback);
    }

    public HeartbeatPublicationCallback getCallback() {
        return callback;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
