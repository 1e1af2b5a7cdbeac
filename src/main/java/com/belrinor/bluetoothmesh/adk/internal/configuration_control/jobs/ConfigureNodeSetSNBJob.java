/*
 * Turns the secure network beacon of a node on or off. The requested state reaches the visitor
 * through getEnable, and the reply arrives through one of two handleResult overloads. A boolean
 * result is written to the node's security settings, not its node settings, then saved and
 * reported. An error is only reported.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting secure network beacon within node
 */
public class ConfigureNodeSetSNBJob extends ConfigureNodeJobBase {

    private boolean enable;
    private SetNodeBehaviourCallback callback;

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    /**
     * Stores the parameter of this call, not the job's enable field.
     */
    public void handleResult(boolean enable) {
        getNode().getNodeSecurity().setSecureNetworkBeacon(enable);
        updateDatabase();
        callback.success(getNode(), enable);
    }

    public ConfigureNodeSetSNBJob(NodeImpl node, boolean enable, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetSNBJob(getNode(), enable, callback);
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    public boolean getEnable() {
        return enable;
    }

    @Override
    public void timeout() {
        // Picks the ErrorType overload by argument type, so the beacon setting is left unchanged.
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
