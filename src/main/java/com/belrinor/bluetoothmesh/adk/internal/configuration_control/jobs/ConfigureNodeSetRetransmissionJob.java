/*
 * Sets a node's network transmit parameters, a retransmit count and interval steps. The job holds
 * the requested values for the visitor; the reply returns through handleResult, which needs both
 * raw values non-null to succeed. Success decodes them into a NetworkTransmitImpl stored in node
 * settings, saves the database and then notifies the callback. A present error, or a missing
 * value, goes to the error callback instead.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.NodeRetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeSetRetransmissionJob extends ConfigureNodeJobBase {
    private final NodeRetransmissionConfigurationCallback callback;

    private final int retransmitCount;
    private final int intervalSteps;

    public ConfigureNodeSetRetransmissionJob(NodeImpl node, int retransmitCount, int intervalSteps, NodeRetransmissionConfigurationCallback callback) {
        super(node);
        this.callback = callback;
        this.retransmitCount = retransmitCount;
        this.intervalSteps = intervalSteps;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetRetransmissionJob(getNode(), retransmitCount, intervalSteps, callback);
    }

    public NodeRetransmissionConfigurationCallback getCallback() {
        return callback;
    }

    public int getIntervalSteps() {
        return intervalSteps;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public void handleResult(Integer retransmitCount, Integer intervalSteps, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (retransmitCount != null && intervalSteps != null) {
            // The stored count is raw plus one, and the interval is raw plus one, times ten: raw
            // values 1 and 9 give 2 and 100.
            int actualRetransmitCount = retransmitCount + 1;
            int actualIntervalMs = (intervalSteps + 1) * 10;
            getNode().getNodeSettings().setNetworkTransmit(new NetworkTransmitImpl(actualRetransmitCount, actualIntervalMs));
            updateDatabase();
            // The callback receives the raw reply values, not the decoded ones stored above.
            callback.success(getNode(), retransmitCount, intervalSteps);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void timeout() {
        // Both values are null with TIMEOUT, so the error branch runs.
        handleResult(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
