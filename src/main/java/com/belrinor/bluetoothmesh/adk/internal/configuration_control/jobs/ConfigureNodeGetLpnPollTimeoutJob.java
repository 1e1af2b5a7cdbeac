/*
 * Queries a node for the poll timeout it holds for a given low power node and reports that value.
 * The callback is null-checked in both handlers, so a job built without one still runs without
 * failing. The result is neither stored on the node nor persisted. cloneVisitable returns this
 * concrete type, so callers can use the copy without a cast.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.LpnPollTimeoutCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetLpnPollTimeoutJob extends ConfigureNodeJobBase {

    /**
     * The low power node being asked about, distinct from the node that answers; both are passed
     * to the callback.
     */
    private Node lowPowerNode;
    private LpnPollTimeoutCallback callback;

    public ConfigureNodeGetLpnPollTimeoutJob(NodeImpl node, Node lpn, LpnPollTimeoutCallback callback) {
        super(node);
        this.lowPowerNode = lpn;
        this.callback = callback;
    }

    @Override
    public ConfigureNodeGetLpnPollTimeoutJob cloneVisitable() {
        return new ConfigureNodeGetLpnPollTimeoutJob(getNode(), lowPowerNode, callback);
    }

    public void handleResult(int pollTimeout) {
        // Results are dropped silently when no callback was given.
        if (callback != null)
            callback.success(getNode(), lowPowerNode, pollTimeout);
    }

    public void handleResult(ErrorType errorType) {
        if (callback != null)
            callback.error(getNode(), lowPowerNode, errorType);

    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    public Node getLowPowerNode() {
        return lowPowerNode;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
