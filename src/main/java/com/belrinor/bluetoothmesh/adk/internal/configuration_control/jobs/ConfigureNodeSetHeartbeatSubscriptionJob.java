/*
 * Configures heartbeat subscription on a node from a source address, a destination address and a
 * period given as a logarithm. Setters can change these values after construction, and the visitor
 * reads them through getters to build the request. The result returns through two handleResult
 * overloads. Success only forwards the reply's subscription to the callback; nothing is stored on
 * the node or saved.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscriptionCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting heartbeat subscription within node
 */
public class ConfigureNodeSetHeartbeatSubscriptionJob extends ConfigureNodeJobBase {

    private HeartbeatSubscriptionCallback callback;

    private int sourceAddress;
    private int destinationAddress;
    /**
     * Held as the logarithm it was given; no conversion to a period happens in this class.
     */
    private int subscribePeriodLogarithm;

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    public void handleResult(HeartbeatSubscription configuration) {
        callback.success(getNode(), configuration);
    }

    /**
     * Takes the destination address before the source address, the reverse of the field order.
     * Callers and cloneVisitable must keep this order or the two addresses swap.
     */
    public ConfigureNodeSetHeartbeatSubscriptionJob(NodeImpl node, final int destinationAddress, final int sourceAddress, final int subscribePeriodLogarithm, HeartbeatSubscriptionCallback callback) {
        super(node);
        this.callback = callback;
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.subscribePeriodLogarithm = subscribePeriodLogarithm;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Copies the current field values, including any set after construction, in the
        // constructor's destination-then-source order.
        return new ConfigureNodeSetHeartbeatSubscriptionJob(getNode(), destinationAddress, sourceAddress, subscribePeriodLogarithm, callback);
    }

    public HeartbeatSubscriptionCallback getCallback() {
        return callback;
    }

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    public int getSubscribePeriodLogarithm() {
        return subscribePeriodLogarithm;
    }

    public void setDestinationAddress(int destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setSourceAddress(int sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public void setSubscribePeriodLogarithm(int subscribePeriodLogarithm) {
        this.subscribePeriodLogarithm = subscribePeriodLogarithm;
    }

    /**
     * Routes to the ErrorType overload, so only the error callback runs.
     */
    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
