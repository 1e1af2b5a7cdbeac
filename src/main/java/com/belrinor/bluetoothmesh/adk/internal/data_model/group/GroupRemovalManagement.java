/*
 * Removes a group in two stages: when the group has nodes and its app key is not shared with other
 * groups of the subnet, one unbind job per node is enqueued on the network's flow control;
 * otherwise the removal skips straight to the result step. The result step reports an error when
 * any unbind failed and otherwise strips the group from local structures, saves the database and
 * reports success. A private container carries the callback and the job outcome between the
 * stages. Local removal order matters, because the key-sharing checks must run while the group is
 * still linked to its subnet and nodes.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.GroupRemovalCallback;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackLocalModels;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.node_control.JobsContainerNodesUnbind;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeAppKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.ArrayList;
import java.util.List;

public class GroupRemovalManagement {

    private final GroupImpl groupImpl;
    BluetoothMeshImpl bluetoothMesh = BluetoothMeshImpl.getInstance();
    private final FlowControl flowControl;
    StackKeys stackKeys;
    StackLocalModels stackLocalModels;

    /**
     * Reads the flow control through the group's subnet and network, so the group's subnet must
     * already be set.
     */
    GroupRemovalManagement(GroupImpl groupImpl) {
        this.groupImpl = groupImpl;
        this.flowControl = groupImpl.getSubnetImpl().getNetworkImpl().getFlowControl();
        stackKeys = StackKeys.getInstance();
        stackLocalModels = new StackLocalModels();
    }

    /**
     * Lets the anonymous job callback hand the outcome back to this instance's result step.
     */
    static void deliverResult(GroupRemovalManagement groupRemovalManagement, GroupRemovalContainer workflowResults) {
        groupRemovalManagement.groupRemovalResult(workflowResults);
    }

    /**
     * A null or empty error list counts as no errors.
     */
    private boolean containErrors(GroupRemovalContainer workflowResults) {
        return workflowResults.unbindNodesEndWithError != null
                && workflowResults.unbindNodesEndWithError.size() > 0;
    }

    /**
     * Turns each failed job entry into a node and ErrorType pair; the item must be a
     * NodeControlUnbindGroupJob and the value an ErrorType, or the casts throw.
     */
    private List<JobResult> errorNodesResult(List<JobResult> unbindNodesEndWithError) {
        List<JobResult> errors = new ArrayList<>();
        for (JobResult entry : unbindNodesEndWithError) {
            NodeControlUnbindGroupJob unbindGroupJob = (NodeControlUnbindGroupJob) entry.getItem();
            JobResult newEntry = new JobResult(unbindGroupJob.getNode(), (ErrorType) entry.getValue());
            errors.add(newEntry);
        }
        return errors;
    }

    /**
     * Any failed unbind stops the process before local removal, so the group stays intact and the
     * callback gets UNKNOWN with the split of nodes. On the direct path both lists are empty, so
     * an error then carries an empty result.
     */
    private void groupRemovalResult(GroupRemovalContainer workflowResults) {
        if (containErrors(workflowResults)) {
            workflowResults.groupRemovalCallback.error(groupImpl, resultForSuccess(workflowResults), new ErrorType(ErrorType.TYPE.UNKNOWN));
            return;
        }
        try {
            removeOnlyFromLocalStructure();
            workflowResults.groupRemovalCallback.success(groupImpl);
        } catch (DatabaseException e) {
            workflowResults.groupRemovalCallback.error(groupImpl, resultForSuccess(workflowResults), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
        }
    }

    /**
     * Builds one unbind job per member node; when they finish, the callback stores both outcome
     * lists in the container and runs the result step.
     */
    private JobsContainerNodesUnbind jobsContainerNodesUnbind(final GroupRemovalContainer groupRemovalContainer) {

        // Copies the nodes so the job list is fixed even if the group's set changes before the
        // jobs run.
        List<NodeImpl> nodes = new ArrayList<>(groupImpl.getNodesImpl());

        CompositeCallback callback = new CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType>() {
            @Override
            public void callback(List<JobResult> unbindNodesEndWithSuccess, List<JobResult> unbindNodesEndWithError) {

                groupRemovalContainer.unbindNodesEndWithSuccess = unbindNodesEndWithSuccess;
                groupRemovalContainer.unbindNodesEndWithError = unbindNodesEndWithError;
                GroupRemovalManagement.deliverResult(GroupRemovalManagement.this, groupRemovalContainer);
            }
        };

        JobsContainerNodesUnbind jobsContainerNodesUnbind = new JobsContainerNodesUnbind(callback);

        List<NodeControlUnbindGroupJob> unbindGroupJobs = new ArrayList<>();
        for (NodeImpl node : nodes) {
            NodeControlUnbindGroupJob job = new NodeControlUnbindGroupJob();
            job.setNode(node);
            job.setGroup(groupImpl);
            unbindGroupJobs.add(job);
        }

        jobsContainerNodesUnbind.setJobs(unbindGroupJobs);

        return jobsContainerNodesUnbind;
    }

    /**
     * Removes the key from the stack only when no other group of the subnet shares it; the check
     * runs before removeFromSubnet, so this group is still listed then. A failure to remove the
     * key is only printed.
     */
    private void removeApplicationKey() {
        if (!groupImpl.getAppKeyImpl().isSharedBetweenGroups(groupImpl.getSubnetImpl().getGroupsImpl())) {

            stackLocalModels.unbindFromGroup(groupImpl);

            try {
                stackKeys.removeAppKey(groupImpl.getAppKey().getKeyIndex());
            } catch (BluetoothMeshException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the models' links back to the group; the group's own model sets are left as they
     * are.
     */
    private void removeFromModels() {
        for (SigModelImpl model : groupImpl.getSigModelsImpl()) {
            model.getGroupsImpl().remove(groupImpl);
        }

        for (VendorModelImpl model : groupImpl.getVendorModelsImpl()) {
            model.getGroupsImpl().remove(groupImpl);
        }
    }

    /**
     * Each node loses the group's key only when the check finds no other group of that node
     * sharing it; the group is unlinked from the node after the check.
     */
    private void removeFromNodes() {
        for (NodeImpl node : groupImpl.getNodesImpl()) {
            if (!groupImpl.getAppKeyImpl().isSharedBetweenGroups(node.getGroupsImpl())) {
                node.getNodeSecurity().getAppKeysImpl().remove(new NodeAppKeyImpl(groupImpl.getAppKeyImpl()));
            }
            node.getGroupsImpl().remove(groupImpl);
        }
    }

    private void removeFromSubnet() {
        groupImpl.getSubnetImpl().removeGroup(groupImpl);
    }

    /**
     * Despite the name, feeds error reports: unbound nodes from the success list and node/error
     * pairs from the error list.
     */
    private GroupRemovalErrorResult resultForSuccess(GroupRemovalContainer groupRemovalContainer) {
        GroupRemovalErrorResult groupRemovalErrorResult = new GroupRemovalErrorResult();
        groupRemovalErrorResult.setUnboundNodes(successNodesResult(groupRemovalContainer.unbindNodesEndWithSuccess));
        groupRemovalErrorResult.setNotUnboundNodes(errorNodesResult(groupRemovalContainer.unbindNodesEndWithError));
        return groupRemovalErrorResult;
    }

    private List<NodeImpl> successNodesResult(List<JobResult> unbindNodesEndWithSuccess) {
        List<NodeImpl> success = new ArrayList<>();
        for (JobResult entry : unbindNodesEndWithSuccess) {
            NodeControlUnbindGroupJob unbindGroupJob = (NodeControlUnbindGroupJob) entry.getItem();
            success.add(unbindGroupJob.getNode());
        }
        return success;
    }

    /**
     * Wraps the unbind jobs in a CompositeJobStart whose callback forwards the outcome to the
     * container's end-of-tasks callback, then queues it; the result arrives later on the flow
     * control's schedule.
     */
    private void unbindNodesWith(final GroupRemovalContainer groupRemovalContainer) {

        final JobsContainerNodesUnbind jobsContainerNodesUnbind = jobsContainerNodesUnbind(groupRemovalContainer);

        CompositeJobBase compositeJobStart = new CompositeJobStart<>();
        CompositeCallback callback = new CompositeCallback<NodeControlUnbindGroupJob, Object, ErrorType>() {
            @Override
            public void callback(List<JobResult> unbindNodesEndWithSuccess, List<JobResult> unbindNodesEndWithError) {
                jobsContainerNodesUnbind.getEndOfTasks().callback(unbindNodesEndWithSuccess, unbindNodesEndWithError);
            }
        };

        compositeJobStart.setCallback(callback);
        compositeJobStart.setJobsContainer(jobsContainerNodesUnbind(groupRemovalContainer));

        flowControl.enqueueJob(compositeJobStart);
    }

    public GroupImpl getGroupImpl() {
        return groupImpl;
    }

    /**
     * Unlinks in a fixed order before the single save at the end; a save failure throws after
     * every in-memory change is done.
     */
    void removeOnlyFromLocalStructure() throws DatabaseException {
        removeApplicationKey();
        removeFromNodes();
        removeFromModels();
        removeFromSubnet();

        bluetoothMesh.saveDatabase();
    }

    /**
     * Called through GroupImpl.removeGroup.
     */
    void removeWithCallback(GroupRemovalCallback groupRemovalCallback) {

        final GroupRemovalContainer groupRemovalContainer = new GroupRemovalContainer();
        groupRemovalContainer.groupRemovalCallback = groupRemovalCallback;

        // Nodes only need to be unbound remotely when the group's app key is not shared with other groups
        if ((groupImpl.getNodesImpl() == null) || (groupImpl.getNodesImpl().size() == 0) || groupImpl.getAppKeyImpl().isSharedBetweenGroups(groupImpl.getSubnetImpl().getGroupsImpl())) {
            groupRemovalResult(groupRemovalContainer);
        } else {
            unbindNodesWith(groupRemovalContainer);
        }
    }

    /**
     * Lists start empty so the direct path can build a result without any jobs having run.
     */
    private class GroupRemovalContainer {
        GroupRemovalCallback groupRemovalCallback;

        List<JobResult> unbindNodesEndWithSuccess = new ArrayList<>();
        List<JobResult> unbindNodesEndWithError = new ArrayList<>();
    }
}
