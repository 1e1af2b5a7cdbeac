/*
 * Asks whether node identity is enabled on a node for one given subnet and reports the answer. The
 * subnet is held for the visitor to read through getSubnetToCheck and is carried into clones. The
 * result handler gives precedence to an error, reports a non-null flag as success and turns a
 * reply with neither into an UNKNOWN error. Unlike the friend and proxy checks, the flag is not
 * saved in the node's settings and nothing is persisted.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.CheckNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetIdentityJob extends ConfigureNodeJobBase {

    private final CheckNodeBehaviourCallback callback;
    /**
     * The subnet the identity state is queried for; it is final, so each job checks exactly one
     * subnet.
     */
    private final Subnet subnetToCheck;

    public ConfigureNodeGetIdentityJob(NodeImpl node, Subnet subnet, CheckNodeBehaviourCallback callback) {
        super(node);
        this.callback = callback;
        this.subnetToCheck = subnet;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetIdentityJob(getNode(), subnetToCheck, callback);
    }

    public CheckNodeBehaviourCallback getCallback() {
        return callback;
    }

    public Subnet getSubnetToCheck() {
        return subnetToCheck;
    }

    public void handleIdentityResultForNode(Boolean isIdentitySupportEnabled, ErrorType error) {
        // An error takes precedence, so a call carrying both a flag and an error reports only the
        // error.
        if (error != null) {
            callback.error(getNode(), error);
        } else if (isIdentitySupportEnabled != null) {
            callback.success(getNode(), isIdentitySupportEnabled);
        } else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void timeout() {
        handleIdentityResultForNode(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

}
