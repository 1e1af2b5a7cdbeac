/*
 * Turns node configuration requests into jobs on a network's flow control queue: adding the
 * wrapped node to or removing it from a subnet, and binding it to or unbinding it from a group.
 * Each public action builds one job, sets the node, the target and the caller's callback on it,
 * and enqueues it. Nothing is returned, so the outcome can reach the caller only through that
 * callback.
 */
package com.belrinor.bluetoothmesh.adk.node_control;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

public class NodeControl {
	private static final String TAG = "NodeControl";

	private NodeImpl node;
	private FlowControl flowControl;

	public NodeControl(final Node node) {
		Logger.v(TAG, "NodeControl: with node " + node);

		this.node = (NodeImpl) node;
		// The queue comes from the network of the first subnet that the node's subnet collection
		// yields, so the node must already belong to at least one subnet.
		this.flowControl = this.node.getSubnetsImpl().iterator().next().getNetworkImpl().getFlowControl();
	}

	public void addTo(final Subnet subnet, final NodeControlCallback callback) {
		Logger.d(TAG, "addTo: subnet " + subnet);

		NodeControlAddToSubnetJob job = new NodeControlAddToSubnetJob();
		job.setNode(node);
		// The cast requires a SubnetImpl; any other Subnet implementation throws
		// ClassCastException here, before anything is queued.
		job.setSubnet((SubnetImpl) subnet);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void bind(final Group group, final NodeControlCallback callback) {
		Logger.d(TAG, "bind: to group " + group);

		NodeControlBindGroupJob job = new NodeControlBindGroupJob();
		job.setNode(node);
		// The same cast rule applies to groups: the group must be a GroupImpl.
		job.setGroup((GroupImpl) group);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public Node getNode() {
		return node;
	}

	public void removeFrom(final Subnet subnet, final NodeControlCallback callback) {
		Logger.d(TAG, "removeFrom: subnet " + subnet);

		NodeControlRemoveFromSubnetJob job = new NodeControlRemoveFromSubnetJob();
		job.setNode(node);
		job.setSubnet((SubnetImpl) subnet);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}

	public void unbind(final Group group, final NodeControlCallback callback) {
		Logger.d(TAG, "unbind: from group " + group);

		NodeControlUnbindGroupJob job = new NodeControlUnbindGroupJob();
		job.setNode(node);
		job.setGroup((GroupImpl) group);
		job.setCallback(callback);

		flowControl.enqueueJob(job);
	}
}
