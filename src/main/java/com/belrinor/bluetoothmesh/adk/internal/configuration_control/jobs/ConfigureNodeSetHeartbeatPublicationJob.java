/*
 * Sends a heartbeat publication configuration to a node and reports the outcome. The configuration
 * object is held unchanged, and the visitor reads it through getConfiguration; a reply arrives
 * through one of two handleResult overloads. Unlike the behaviour jobs here, the success path
 * stores nothing on the node and does not save the database. It only hands the given configuration
 * to the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublication;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatPublicationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting heartbeat publication within node
 */
public class ConfigureNodeSetHeartbeatPublicationJob extends ConfigureNodeJobBase {

    private final HeartbeatPublication configuration;
    private HeartbeatPublicationCallback callback;

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    /**
     * Reports the configuration passed to this method, not the requested one held in the
     * configuration field.
     */
    public void handleResult(HeartbeatPublication configuration) {
        callback.success(getNode(), configuration);
    }

    public ConfigureNodeSetHeartbeatPublicationJob(NodeImpl node, HeartbeatPublication configuration, HeartbeatPublicationCallback callback) {
        super(node);
        this.configuration = configuration;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    /**
     * The copy shares the same configuration and callback objects.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetHeartbeatPublicationJob(getNode(), configuration, callback);
    }

    public HeartbeatPublicationCallback getCallback() {
        return callback;
    }

    public HeartbeatPublication getConfiguration() {
        return configuration;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
