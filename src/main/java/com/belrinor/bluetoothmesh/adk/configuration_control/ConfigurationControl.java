/*
 * Reads and changes one remote node's configuration without blocking. Each operation wraps the
 * node, its arguments and the caller's callback in a dedicated job and hands that job to the
 * network's FlowControl; every method except getLpnPollTimeout also logs its name first. No method
 * returns the outcome; it reaches the caller only through the callback that the job holds. The
 * node and FlowControl are fixed at construction, so every job from one instance targets the same
 * node.
 */
package com.belrinor.bluetoothmesh.adk.configuration_control;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDefaultTtlJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetDeviceCompositionDataJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetLpnPollTimeoutJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeGetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetDefaultTtlJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetFriendJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatPublicationJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetHeartbeatSubscriptionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetIdentityJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetProxyJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRelayJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetRetransmissionJob;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeSetSNBJob;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

public class ConfigurationControl {

    /**
     * Log tag built from the simple class name; the constructor logs with it at verbose level and
     * most methods at debug level.
     */
    private static final String TAG = ConfigurationControl.class.getSimpleName();

    /**
     * Kept as NodeImpl because the constructor needs getSubnetsImpl; getNode hands it back typed
     * as the public Node.
     */
    private final NodeImpl node;
    /**
     * Every job built here is queued on this one object, resolved once in the constructor.
     */
    private final FlowControl flowControl;

    /**
     * The node must be a NodeImpl, or the cast throws ClassCastException. It must also belong to
     * at least one subnet, because the first subnet is read to find the network.
     */
    public ConfigurationControl(Node node) {
        Logger.v(TAG, "ConfigurationControl: " + node);
        this.node = (NodeImpl) node;
        // Only the first subnet's network is consulted, so with several subnets the iteration
        // order of getSubnetsImpl decides which one is used. Later changes to the node's subnets
        // do not change the value kept here.
        this.flowControl = this.node.getSubnetsImpl().iterator().next().getNetworkImpl().getFlowControl();
    }

    /**
     * Queues a read of the node's Friend state; the answer comes back through the callback.
     */
    public void checkFriendStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkFriendStatus");
        flowControl.enqueueJob(new ConfigureNodeGetFriendJob(node, callback));
    }

    /**
     * Node Identity is read per subnet, so the subnet to query travels in the job alongside the
     * node.
     */
    public void checkNodeIdentity(Subnet subnet, CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkNodeIdentity");
        flowControl.enqueueJob(new ConfigureNodeGetIdentityJob(node, subnet, callback));
    }

    public void checkProxyStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkProxyStatus");
        flowControl.enqueueJob(new ConfigureNodeGetProxyJob(node, callback));
    }

    public void checkRelayStatus(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "checkRelayStatus");
        flowControl.enqueueJob(new ConfigureNodeGetRelayJob(node, callback));
    }

    /**
     * Reads the node's retransmission settings; setRetransmissionConfiguration writes the same
     * settings and reports through the same callback type.
     */
    public void checkRetransmissionConfigurationStatus(NodeRetransmissionConfigurationCallback callback) {
        Logger.d(TAG, "checkRetransmissionConfigurationStatus");
        flowControl.enqueueJob(new ConfigureNodeGetRetransmissionJob(node, callback));
    }

    /**
     * Queues a factory reset of the node; the outcome is reported only through the callback.
     */
    public void factoryReset(FactoryResetCallback callback) {
        Logger.d(TAG, "factoryReset");
        flowControl.enqueueJob(new ConfigureNodeFactoryResetJob(node, callback));
    }

    public void getDefaultTtl(DefaultTtlCallback callback) {
        Logger.d(TAG, "getDefaultTtl");
        flowControl.enqueueJob(new ConfigureNodeGetDefaultTtlJob(node, callback));
    }

    /**
     * The ttl is not range-checked here before it goes to the job.
     */
    public void setDefaultTtl(int ttl, DefaultTtlCallback callback) {
        Logger.d(TAG, "setDefaultTtl");
        flowControl.enqueueJob(new ConfigureNodeSetDefaultTtlJob(node, ttl, callback));
    }

    /**
     * The page argument selects which composition data page to request and is forwarded unchanged.
     */
    public void getDeviceCompositionData(int page, GetDeviceCompositionDataCallback callback) {
        Logger.d(TAG, "getDeviceCompositionData");
        flowControl.enqueueJob(new ConfigureNodeGetDeviceCompositionDataJob(node, page, callback));
    }

    public void getHeartbeatPublication(HeartbeatPublicationCallback callback) {
        Logger.d(TAG, "getHeartbeatPublication");
        flowControl.enqueueJob(new ConfigureNodeGetHeartbeatPublicationJob(node, callback));
    }

    public void getHeartbeatSubscription(HeartbeatSubscriptionCallback callback) {
        Logger.d(TAG, "getHeartbeatSubscription");
        flowControl.enqueueJob(new ConfigureNodeGetHeartbeatSubscriptionJob(node, callback));
    }

    /**
     * Returns the same object that was passed to the constructor.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Reads the beacon state with the same callback type as the friend, proxy, relay and identity
     * reads.
     */
    public void getSecureNetworkBeacon(CheckNodeBehaviourCallback callback) {
        Logger.d(TAG, "getSecureNetworkBeacon");
        flowControl.enqueueJob(new ConfigureNodeGetSNBJob(node, callback));
    }

    public void setFriend(boolean enable, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setFriend");
        flowControl.enqueueJob(new ConfigureNodeSetFriendJob(node, enable, callback));
    }

    /**
     * The whole HeartbeatPublication value (destination, count and period logarithms, ttl,
     * features and NetKey index) travels in one job.
     */
    public void setHeartbeatPublication(HeartbeatPublication heartbeatPublication, HeartbeatPublicationCallback callback) {
        Logger.d(TAG, "setHeartbeatPublication");
        flowControl.enqueueJob(new ConfigureNodeSetHeartbeatPublicationJob(node, heartbeatPublication, callback));
    }

    /**
     * periodLog is a logarithmic period value; none of the three ints is validated before it
     * reaches the job.
     */
    public void setHeartbeatSubscription(int source, int destination, int periodLog, HeartbeatSubscriptionCallback callback) {
        Logger.d(TAG, "setHeartbeatSubscription");
        flowControl.enqueueJob(new ConfigureNodeSetHeartbeatSubscriptionJob(node, destination, source, periodLog, callback));
    }

    /**
     * nodeIdentity turns Node Identity on or off for the given subnet only.
     */
    public void setNodeIdentity(boolean nodeIdentity, Subnet subnet, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setNodeIdentity");
        flowControl.enqueueJob(new ConfigureNodeSetIdentityJob(node, nodeIdentity, subnet, callback));
    }

    public void setProxy(boolean enable, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setProxy");
        flowControl.enqueueJob(new ConfigureNodeSetProxyJob(node, enable, callback));
    }

    /**
     * retransmitCount and retransmitIntervalSteps travel in the same job as enable, so the relay
     * state and its retransmit parameters are set together.
     */
    public void setRelay(boolean enable, int retransmitCount, int retransmitIntervalSteps, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setRelay");
        flowControl.enqueueJob(new ConfigureNodeSetRelayJob(node, enable, retransmitCount, retransmitIntervalSteps, callback));
    }

    /**
     * Unlike the other methods, this one does not log. The job receives both this node and lpn.
     */
    public void getLpnPollTimeout(Node lpn, LpnPollTimeoutCallback callback) {
        flowControl.enqueueJob(new ConfigureNodeGetLpnPollTimeoutJob(node, lpn, callback));
    }

    /**
     * count and intervalSteps are passed to the job as raw ints, with no range check here.
     */
    public void setRetransmissionConfiguration(
            int count,
            int intervalSteps,
            NodeRetransmissionConfigurationCallback callback
    ) {
        Logger.d(TAG, "setRetransmissionConfiguration");
        flowControl.enqueueJob(new ConfigureNodeSetRetransmissionJob(
                node,
                count,
                intervalSteps,
                callback
        ));
    }

    /**
     * enable switches the beacon on or off, and completion is signalled through the callback.
     */
    public void setSecureNetworkBeacon(boolean enable, SetNodeBehaviourCallback callback) {
        Logger.d(TAG, "setSecureNetworkBeacon");
        flowControl.enqueueJob(new ConfigureNodeSetSNBJob(node, enable, callback));
    }
}
