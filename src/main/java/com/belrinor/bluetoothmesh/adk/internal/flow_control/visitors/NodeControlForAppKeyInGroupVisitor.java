/*
 * Unbinding a group's app key from a node is skipped when that key is still shared with other
 * groups of the node. Otherwise the ordinary NodeControlVisitor unbind runs.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

public class NodeControlForAppKeyInGroupVisitor extends NodeControlVisitor {

    public NodeControlForAppKeyInGroupVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    @Override
    public void visit(final NodeControlUnbindGroupJob job) {
        // When the key is shared, the job completes with no error and a null result, so the
        // binding is left in place.
        if(job.getGroup().getAppKeyImpl().isSharedBetweenGroups(job.getNode().getGroupsImpl())) {
            getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null);
                }
            });
            return;
        }

        super.visit(job);
    }
}
