/*
 * Reads a node's network transmit parameters and stores them, converted, in its settings. An error
 * argument is checked first; success needs both the count and the interval to be non-null, and
 * missing values without an error are reported as UNKNOWN. The node receives the converted values,
 * while the callback receives the raw ones as they arrived.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.NodeRetransmissionConfigurationCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetRetransmissionJob extends ConfigureNodeJobBase {

    private final NodeRetransmissionConfigurationCallback callback;

    public ConfigureNodeGetRetransmissionJob(NodeImpl node, NodeRetransmissionConfigurationCallback cb) {
        super(node);
        this.callback = cb;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetRetransmissionJob(getNode(), callback);
    }

    public NodeRetransmissionConfigurationCallback getCallback() {
        return callback;
    }

    public void handleResult(Integer retransmitCount, Integer retransmitInterval, ErrorType error) {
        if (error != null) {
            callback.error(getNode(), error);
        } else if (retransmitCount != null && retransmitInterval != null) {
            // Example: a count of 0 and an interval of 9 become retransmit 1 and interval (9 + 1)
            // * 10 = 100 in the NetworkTransmitImpl.
            int retransmit = retransmitCount + 1;
            int interval = (retransmitInterval + 1) * 10;

            getNode().getNodeSettings().setNetworkTransmit(new NetworkTransmitImpl(retransmit, interval));
            updateDatabase();

            // Success reports the raw count and interval (0 and 9 in the example), not the
            // converted values stored on the node.
            callback.success(getNode(), retransmitCount, retransmitInterval);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }


    @Override
    public void timeout() {
        handleResult(null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
