/*
 * Queued job that removes a node from a subnet, mirroring the add job. On success, handleResult
 * unlinks node and subnet on both sides and saves the database. Errors and timeouts go only to the
 * callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class NodeControlRemoveFromSubnetJob extends NodeControlBaseJob {
    private SubnetImpl subnet;

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getNodeControlVisitor().visit(this);
    }

    @Override
    public NodeControlRemoveFromSubnetJob cloneVisitable() {
        // The clone shares the same node, subnet and callback references.
        NodeControlRemoveFromSubnetJob clone = new NodeControlRemoveFromSubnetJob();
        clone.setNode(node);
        clone.setSubnet(subnet);
        clone.setCallback(callback);

        return clone;
    }

    @Override
    public void timeout() {
        // Routed through handleResult, so a timeout never changes the model.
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
                // A new NodeNetKeyImpl is passed to remove, so the stored entry is found through
                // NodeNetKeyImpl's equals, not by identity.
                NodeNetKeyImpl nodeNetKey = new NodeNetKeyImpl(subnet.getNetKey());
                node.getNodeSecurity().getNetKeysImpl().remove(nodeNetKey);
                // Unlinks both directions so node.getSubnets and subnet.getNodesImpl stay
                // consistent. If saving throws, these removals stay in memory.
                node.removeSubnet(subnet);
                subnet.getNodesImpl().remove(node);

                BluetoothMeshImpl.getInstance().saveDatabase();

            } catch (DatabaseException e) {
                if (callback != null) {
                    callback.error(new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
                return;
            }

            // succeed is reached only when the save returned without DatabaseException.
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
