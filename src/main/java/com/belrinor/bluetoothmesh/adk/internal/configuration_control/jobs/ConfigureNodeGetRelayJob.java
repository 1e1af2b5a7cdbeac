/*
 * Reads a node's relay state together with its relay retransmit parameters and stores both in the
 * node's settings. The raw values from the reply are converted before storage: the retransmit
 * count gains one, and the interval step is incremented and multiplied by ten. An error argument
 * takes priority over any values, and a null relay flag without an error becomes an UNKNOWN error.
 * The callback learns only the flag.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetRelayJob extends ConfigureNodeJobBase {

    private final CheckNodeBehaviourCallback callback;

    public ConfigureNodeGetRelayJob(NodeImpl node, CheckNodeBehaviourCallback cb) {
        super(node);
        this.callback = cb;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetRelayJob(getNode(), callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    public void handleResult(Boolean isRelaySupportEnabled, Integer retransmitCount, Integer retransmitInterval, ErrorType error) {
        // The error is checked first, so any values passed alongside an error are ignored.
        if (error != null) {
            callback.error(getNode(), error);
        } else if (isRelaySupportEnabled != null) {
            // Example: a raw count of 2 and a raw interval of 4 give retransmit 3 and interval (4
            // + 1) * 10 = 50 in the RelayRetransmitImpl.
            int retransmit = retransmitCount + 1;
            int interval = (retransmitInterval + 1) * 10;

            getNode().getNodeSettings().setRelayEnabled(isRelaySupportEnabled);
            getNode().getNodeSettings().setRelayRetransmit(new RelayRetransmitImpl(retransmit, interval));
            updateDatabase();

            // The callback receives only the relay flag; the converted retransmit values are
            // available through the node's settings.
            callback.success(getNode(), isRelaySupportEnabled);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }

    }

    @Override
    public void timeout() {
        handleResult(null, null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
