/*
 * Turns node-control jobs into calls on a NodeControlAdapter: adding a node to a subnet, removing
 * it from one, and binding or unbinding a group's application key. Each visit method wraps the job
 * in a subnet or group request and starts the adapter call. Its callback then reports the error to
 * the FlowControl taken from the parent visitor, together with a Runnable that forwards the same
 * error to the job's handleResult. The four visit methods share the adapter field and keep no
 * other state.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.NodeControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.GroupGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request.SubnetGenericRequest;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.GroupGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.response.SubnetGenericResponse;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

/**
 * Sub-visitor for the node-control job types; the FlowControlVisitor given to the constructor
 * supplies the FlowControl through getVisitor().
 */
public class NodeControlVisitor extends FlowControlSubVisitor {

    //#region Fields
    private NodeControlAdapter adapter = new NodeControlAdapter();
    //#endregion
    public NodeControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    //#region Visit Methods
    public void visit(final NodeControlAddToSubnetJob job) {
        // The FlowControl is read once, before the adapter call, and captured by the callback, so
        // the result goes to the instance current at visit time rather than the one current when
        // the reply arrives.
        final FlowControl flowControl = getVisitor().getFlowControl();
        SubnetGenericRequest request = new SubnetGenericRequest(job);
        adapter.addNodeToSubnet(request, new NodeControlAdapter.SubnetCallback() {
            @Override
            public void result (SubnetGenericRequest request, SubnetGenericResponse subnetGenericResponse, final ErrorType error) {
                // Here handleResult is called only from the Runnable given to jobDone, so the job
                // learns its result when flow control runs it; the SubnetGenericResponse is
                // dropped and only the error decides the outcome.
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    public void visit(final NodeControlBindGroupJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        GroupGenericRequest request = new GroupGenericRequest(job);
        // Binding uses bindAppKeyToNode with a group request; as with the subnet jobs, the
        // GroupGenericResponse is ignored and only the error reaches the job.
        adapter.bindAppKeyToNode(request, new NodeControlAdapter.GroupCallback() {
            @Override
            public void result (GroupGenericRequest request, GroupGenericResponse groupGenericResponse, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    public void visit(final NodeControlRemoveFromSubnetJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        SubnetGenericRequest request = new SubnetGenericRequest(job);
        // Same flow as adding to a subnet, but through removeNodeFromSubnet.
        adapter.removeNodeFromSubnet(request, new NodeControlAdapter.SubnetCallback() {
            @Override
            public void result (SubnetGenericRequest request, SubnetGenericResponse subnetGenericResponse, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }

    public void visit(final NodeControlUnbindGroupJob job) {
        final FlowControl flowControl = getVisitor().getFlowControl();
        GroupGenericRequest request = new GroupGenericRequest(job);
        // Mirror of the bind visit, using unbindAppKeyFromNode.
        adapter.unbindAppKeyFromNode(request, new NodeControlAdapter.GroupCallback() {
            @Override
            public void result (GroupGenericRequest request, GroupGenericResponse groupGenericResponse, final ErrorType error) {
                flowControl.jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(error);
                    }
                });
            }
        });
    }
    //#endregion

    //#region Getters/Setters
    void setAdapter(NodeControlAdapter adapter) {
        // Replaces the adapter for later visits; callbacks already registered capture only the
        // FlowControl and the job, not this field, so they are unaffected.
        this.adapter = adapter;
    }
    //#endregion
}
