/*
 * Builds the jobs that take a set of nodes out of one subnet and counts them down to a single end
 * callback. A node holding exactly one subnet is factory reset; any other node is told to leave
 * the given subnet. Successes are filed with the node as result, failures with a JobResult pairing
 * node and error type, so the end callback can tell which nodes failed and why.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.subnet_removal;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerSubnetRemoval extends JobsContainerBase<FlowControlVisitable, Node, JobResult> {

    public JobsContainerSubnetRemoval(CompositeCallback<FlowControlVisitable, Node, JobResult> endOfSubnetRemoval) {
        super(endOfSubnetRemoval);
    }

    /**
     * Wires a factory-reset job so that its end is filed in this container against the job itself.
     */
    private ConfigureNodeFactoryResetJob prepareFactoryResetJob(final NodeImpl node){
        final ConfigureNodeFactoryResetJob factoryResetJob = new ConfigureNodeFactoryResetJob(node);
        factoryResetJob.setCallback(new FactoryResetCallback() {
            @Override
            public void error(Node node, ErrorType errorType) {
                // Here node is the callback's own argument, which hides the method's parameter, so
                // the failure records the node the reset reports.
                jobEndWithFailure(factoryResetJob, new JobResult(node, errorType));
            }

            @Override
            public void success(final Node node) {
                jobEndWithSuccess(factoryResetJob, node);
            }
        });
        return factoryResetJob;
    }

    private NodeControlRemoveFromSubnetJob prepareRemoveFromSubnetJob(final NodeImpl node, SubnetImpl subnet){
        // Unlike the reset job's callback, this one has no node argument, so both outcomes record
        // the node captured from the parameter.
        final NodeControlRemoveFromSubnetJob removeFromSubnetJob = new NodeControlRemoveFromSubnetJob();
        NodeControlCallback nodeControlCallback = new NodeControlCallback() {
            @Override
            public void error(ErrorType errorType) {
                jobEndWithFailure(removeFromSubnetJob, new JobResult(node, errorType));
            }

            @Override
            public void succeed() {
                jobEndWithSuccess(removeFromSubnetJob, node);
            }
        };
        removeFromSubnetJob.setNode(node);
        removeFromSubnetJob.setSubnet(subnet);
        removeFromSubnetJob.setCallback(nodeControlCallback);
        return removeFromSubnetJob;
    }

    public void prepareJobsForNodes(List<NodeImpl> nodes, SubnetImpl subnet) {
        List<FlowControlVisitable> initializedJobs = new ArrayList<>();
        FlowControlVisitable job;
        for (NodeImpl node: nodes) {
            // A size of 0 also fails this test, so a node listing no subnet gets a
            // remove-from-subnet job too.
            if (node.getSubnetsImpl().size() == 1) { // need to use factory reset
                job = prepareFactoryResetJob(node);
            } else { // remove from subnet
                job = prepareRemoveFromSubnetJob(node, subnet);
            }
            initializedJobs.add(job);
        }
        // An empty node list fires the end callback at once with two empty lists.
        super.setJobs(initializedJobs);
    }
}
