/*
 * Removes a subnet, first from its nodes over the mesh and then from the local data model.
 * removeWithCallback stores the caller's callback and resets both result lists. A subnet without
 * nodes goes straight to local removal. Otherwise a copy of its nodes, with the active proxy node
 * moved last, becomes a jobs container run as one composite job on the network's FlowControl
 * queue. When the jobs finish, the static helpers store both result lists and start result
 * handling. Any failed job reports an UNKNOWN error; if none failed, the local structure is
 * updated and success or a database error is reported.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.subnet;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalCallback;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.SubnetRemovalResult;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobBase;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeJobStart;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.subnet_removal.JobsContainerSubnetRemoval;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubnetRemovalManagement {

  /**
   * The subnet being removed; node links, groups, the network entry and, if nothing else uses it,
   * the stack net key are dropped for it.
   */
  private final SubnetImpl subnetImpl;
  private final FlowControl flowControl;

  /**
   * Filled by the job callback and read by createSubnetRemovalResult; removeWithCallback resets it
   * to an empty list before each run.
   */
  private List<JobResult> failedJobs;
  private List<JobResult> succeededJobs;

  private SubnetRemovalCallback subnetRemovalCallback;

  SubnetRemovalManagement(SubnetImpl subnetImpl) {
    this.subnetImpl = subnetImpl;
    this.flowControl = subnetImpl.getNetworkImpl().getFlowControl();
  }

  /**
   * Succeeded job values are cast to Node and failed job values to JobResult, so both lists must
   * hold those value types. On the no-node path both lists are empty.
   */
  private SubnetRemovalResult createSubnetRemovalResult() {

    List<Node> removedNodes = new ArrayList<>();
    for (JobResult succeededJob: succeededJobs) {
      removedNodes.add((Node)succeededJob.getValue());
    }

    List<JobResult<?, ?>> failedResults = new ArrayList<>();
    for (JobResult failedJob: failedJobs) {
      failedResults.add((JobResult)failedJob.getValue());
    }

    return new SubnetRemovalResult(removedNodes, failedResults);
  }

  private void handleSubnetRemovalResult() {
    // A single failed job is enough to skip local removal, so the subnet stays in the data model
    // and the error carries the partial result.
    if (failedJobs != null && failedJobs.size() > 0) {
      subnetRemovalCallback.error(subnetImpl, createSubnetRemovalResult(), new ErrorType(ErrorType.TYPE.UNKNOWN));
    } else {
      removeOnlyFromLocalStructureWithCallback();
    }
  }

  private boolean hasSubnetNoNodes() {
    return subnetImpl.getNodes().isEmpty();
  }

  /**
   * Runs after the network's removeSubnet call, so it checks the subnets that remain. It returns
   * true at the first one with the same key index, and false when none match or the list is empty.
   */
  private boolean isKeyInUse() {
    boolean isKeyInUse = false;
    for (SubnetImpl subnet : subnetImpl.getNetworkImpl().getSubnetsImpl()) {
      int keyIndex = subnetImpl.getNetKey().getKeyIndex();
      isKeyInUse = subnet.getNetKey().getKeyIndex() == keyIndex;
      if (isKeyInUse) {
        break;
      }
    }
    return isKeyInUse;
  }

  private void prepareAndExecuteSubnetRemovalJobs() {

    JobsContainerSubnetRemoval jobsContainerSubnetRemoval = prepareJobsContainerSubnetRemoval();

    // The outer job's callback only forwards both lists to the container's end-of-tasks callback.
    // The callback and container must be set before the job is enqueued.
    CompositeJobBase<FlowControlVisitable, Node, JobResult> subnetRemovalJob = new CompositeJobStart<>();
    subnetRemovalJob.setCallback(new CompositeCallback<FlowControlVisitable, Node, JobResult>() {
      @Override
      public void callback(List<JobResult> succeededJobs, List<JobResult> failedJobs) {
        jobsContainerSubnetRemoval.getEndOfTasks().callback(succeededJobs, failedJobs);
      }
    });
    subnetRemovalJob.setJobsContainer(jobsContainerSubnetRemoval);

    flowControl.enqueueJob(subnetRemovalJob);
  }

  private JobsContainerSubnetRemoval prepareJobsContainerSubnetRemoval() {

    // Copied so the reordering below does not touch the subnet's own node list.
    List<NodeImpl> nodesToBeRemoved = new ArrayList<>(subnetImpl.getNodesImpl());

    shiftActiveProxyNodeToBeResetAtTheEnd(nodesToBeRemoved);

    // Runs when all node jobs end; the lists are stored before triggerResultHandling reads them.
    CompositeCallback compositeCallback = new CompositeCallback<FlowControlVisitable, Node, JobResult>() {
      @Override
      public void callback(List<JobResult> succeededJobs, List<JobResult> failedJobs) {
        setSucceededJobs(SubnetRemovalManagement.this,succeededJobs);
        setFailedJobs(SubnetRemovalManagement.this,failedJobs);
        triggerResultHandling(SubnetRemovalManagement.this);
      }
    };

    JobsContainerSubnetRemoval jobsContainerSubnetRemoval = new JobsContainerSubnetRemoval(compositeCallback);
    jobsContainerSubnetRemoval.prepareJobsForNodes(nodesToBeRemoved, subnetImpl);

    return jobsContainerSubnetRemoval;
  }

  /**
   * The callback's success is reported only after local removal returns without a
   * DatabaseException.
   */
  private void removeOnlyFromLocalStructureWithCallback() {
    try {
      removeOnlyFromLocalStructure();
      subnetRemovalCallback.success(subnetImpl);

    } catch (DatabaseException e) {
      subnetRemovalCallback.error(subnetImpl, createSubnetRemovalResult(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
    }
  }

  /**
   * Only the first active connection counts. If its node is not found or not in the list, the
   * order stays the same. Example: [A, P, B] with P reached through the connection becomes [A, B,
   * P].
   */
  private void shiftActiveProxyNodeToBeResetAtTheEnd(List<NodeImpl> nodesToBeRemoved) {

    // A copy (ArrayList takes it by the set's locked toArray), as the live set is not locked here.
    List<ProxyConnection> activeConnections = new ArrayList<>(subnetImpl.bluetoothMesh.getActiveConnections());
    if (activeConnections.isEmpty()) {
      return;
    }

    ProxyConnection activeConnection = activeConnections.get(0);
    NodeImpl activeProxy = subnetImpl.bluetoothMesh.getConnectableDeviceHelper().findNode(activeConnection.getConnectableDevice());

    if (activeProxy != null && nodesToBeRemoved.contains(activeProxy)) {
      nodesToBeRemoved.remove(activeProxy);
      nodesToBeRemoved.add(activeProxy);
    }
  }

  public SubnetImpl getSubnetImpl() {
    return subnetImpl;
  }

  /**
   * Unlinks every node from the subnet before the subnet's own node list is cleared, so no node
   * keeps a reference to it.
   */
  public void removeOnlyFromLocalStructure() throws DatabaseException {
    for (NodeImpl node: subnetImpl.getNodesImpl()) {
      node.removeSubnet(subnetImpl);
    }
    subnetImpl.getNodesImpl().clear();

    // Iterating a copy keeps the loop independent of any changes group removal makes to the
    // subnet's group collection.
    for (GroupImpl group : new HashSet<>(subnetImpl.getGroupsImpl())) {
      group.removeOnlyFromLocalStructure();
    }

    subnetImpl.getNetworkImpl().removeSubnet(subnetImpl);

    // The stack net key is dropped only when no remaining subnet shares its index. A failure here
    // is printed and does not stop the removal.
    if (!isKeyInUse()) {
      try {
        StackKeys.getInstance().removeNetKey(subnetImpl.getNetKey().getKeyIndex());
      } catch (BluetoothMeshException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The callback must be non-null, since every path ends in success or error on it.
   */
  public void removeWithCallback(SubnetRemovalCallback subnetRemovalCallback) {
    this.subnetRemovalCallback = subnetRemovalCallback;
    succeededJobs = new ArrayList<>();
    failedJobs = new ArrayList<>();

    if (hasSubnetNoNodes()) {
      removeOnlyFromLocalStructureWithCallback();
    }
    else {
      prepareAndExecuteSubnetRemovalJobs();
    }
  }

  /**
   * Static entry points used by the anonymous job callback to set results and start result
   * handling on the given instance.
   */
  static void setFailedJobs(SubnetRemovalManagement subnetRemovalManagement, List<JobResult> failedJobs) {
    subnetRemovalManagement.failedJobs = failedJobs;
  }

  static void setSucceededJobs(SubnetRemovalManagement subnetRemovalManagement, List<JobResult> succeededJobs) {
    subnetRemovalManagement.succeededJobs = succeededJobs;
  }

  static void triggerResultHandling(SubnetRemovalManagement subnetRemovalManagement) {
    subnetRemovalManagement.handleSubnetRemovalResult();
  }
}
