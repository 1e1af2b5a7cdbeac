/*
 * Enables or disables node identity for one given subnet of a node. The job holds the flag, the
 * subnet and the callback; the visitor reads them, and the reply comes back through
 * handleIdentityResultForNode. That handler only reports. An error goes to the callback as is, a
 * non-null state is reported as success, and a reply with neither yields an UNKNOWN error. No node
 * settings are changed and nothing is saved.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting node identity
 */
public class ConfigureNodeSetIdentityJob extends ConfigureNodeJobBase {
    private final boolean enable;
    /**
     * This subnet is given by the caller, unlike getNetKeyIndex in the base, which uses the node's
     * first subnet.
     */
    private final Subnet subnet;
    private final SetNodeBehaviourCallback callback;

    public ConfigureNodeSetIdentityJob(NodeImpl node, boolean enable, Subnet subnet, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.subnet = subnet;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetIdentityJob(getNode(), enable, subnet, callback);
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    public Subnet getSubnet() {
        return subnet;
    }

    public void handleIdentityResultForNode(Boolean aBoolean, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getNode(), errorType);
        } else if (aBoolean != null) {
            callback.success(getNode(), aBoolean);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void timeout() {
        // Sends a null state with TIMEOUT, so the error branch runs.
        handleIdentityResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
