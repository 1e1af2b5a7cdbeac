/*
 * Wraps a request for a node's heartbeat subscription settings and forwards the outcome to the
 * callback as received. Neither handler changes the node or calls updateDatabase. The visitor
 * picks one of the two handleResult overloads, and a timeout is reported through the error
 * overload as a TIMEOUT error.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetHeartbeatSubscriptionJob extends ConfigureNodeJobBase {

    private HeartbeatSubscriptionCallback callback;

    public ConfigureNodeGetHeartbeatSubscriptionJob(NodeImpl node, HeartbeatSubscriptionCallback callback) {
        super(node);
        this.callback = callback;
    }


    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    /**
     * The subscription is handed to the callback without being stored on the node or persisted.
     */
    public void handleResult(HeartbeatSubscription heartbeatSubscription) {
        callback.success(getNode(), heartbeatSubscription);
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the node and callback, so a retried request reports to the same
        // listener.
        return new ConfigureNodeGetHeartbeatSubscriptionJob(getNode(), callback);
    }

    public HeartbeatSubscriptionCallback getCallback() {
        return callback;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
