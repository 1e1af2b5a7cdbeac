/*
 * Queued job that adds a node to a subnet. A FlowControlVisitor dispatches it through accept. When
 * the outcome arrives, handleResult either forwards the error or links node and subnet in the
 * local model and saves the database. A timeout goes through the same path with a TIMEOUT error.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class NodeControlAddToSubnetJob extends NodeControlBaseJob {
    private SubnetImpl subnet;

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getNodeControlVisitor().visit(this);
    }

    @Override
    public NodeControlAddToSubnetJob cloneVisitable() {
        // The clone shares the same node, subnet and callback references rather than copying them.
        NodeControlAddToSubnetJob clone = new NodeControlAddToSubnetJob();
        clone.setNode(node);
        clone.setSubnet(subnet);
        clone.setCallback(callback);

        return clone;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    public void handleResult(ErrorType error) {
        if(error != null) {
            if(callback != null) {
                callback.error(error);
            }
        }
        else {

            try {
                // Order: the node's net key list, the node's subnets, the subnet's nodes, then
                // save. If saving throws, the changes already made in memory are not reverted, and
                // the callback gets CANNOT_SAVE_TO_DATABASE instead of succeed.
                NodeNetKeyImpl nodeNetKey = new NodeNetKeyImpl(subnet.getNetKey());
                node.getNodeSecurity().getNetKeysImpl().add(nodeNetKey);
                node.addSubnet(subnet);
                subnet.getNodesImpl().add(node);

                BluetoothMeshImpl.getInstance().saveDatabase();

            } catch (DatabaseException e) {
                if (callback != null) {
                    callback.error(new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
                return;
            }

            // succeed is reached only after the save returned normally; a null callback silently
            // drops every outcome.
            if (callback != null) {
                callback.succeed();
            }
        }
    }

    public SubnetImpl getSubnet() {
        return subnet;
    }

    public void setSubnet(SubnetImpl subnet) {
        this.subnet = subnet;
    }
}
