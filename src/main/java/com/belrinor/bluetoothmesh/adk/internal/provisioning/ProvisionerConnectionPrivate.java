/*
 * Provisions one unprovisioned Bluetooth mesh device into a subnet by running a queue of Runnable
 * tasks. When a step succeeds, it hands control to the next task through the shared
 * ProvisioningTasks object; when a step fails, it ends the run through raiseError. provision
 * checks for blockers, marks the device's UUID as in progress in a static set shared by all
 * instances, and then builds the queue. The queue holds a database check, device connection,
 * session creation, OOB requirements and the provisioning itself, followed by optional proxy,
 * composition data and node identity steps wrapped in a proxy connection. The in-progress set also
 * serves as the finished flag, and the tasks share the node, uuid, proxyConnection and oob fields
 * of the enclosing instance.
 */
package com.belrinor.bluetoothmesh.adk.internal.provisioning;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.ConfigurationControl;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDevice;
import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.DisconnectionCallback;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning.ProvisionerOOBRequirements;
import com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning.ProvisioningAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning.ProvisioningOOBAdapter;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.DeviceConnectionHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.keys.DevKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeNetKeyImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeSecurityImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.provisioning.NodeProperties;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConfiguration;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerConnection;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisionerOOB;
import com.belrinor.bluetoothmesh.adk.provisioning.ProvisioningCallback;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerDeviceInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ProvisionerConnectionPrivate {

    /**
     * Taken from ProvisionerConnection rather than this class, so log lines from here appear under
     * that class's tag.
     */
    protected static final String TAG = ProvisionerConnection.class.getSimpleName();

    /**
     * Static, so it is shared by every instance. ByteBuffer equality compares contents, so two
     * different arrays holding the same UUID bytes count as the same entry. A UUID is present from
     * a successful provision call until invokeCallback removes it.
     */
    private static Set<ByteBuffer> provisioningSet = Collections.synchronizedSet(new HashSet<ByteBuffer>());

    /**
     * Cast from the Subnet passed to the constructor; any other Subnet implementation fails there
     * with ClassCastException.
     */
    protected final SubnetImpl subnet;
    protected final ConnectableDevice connectableDevice;

    /**
     * Set when provisioning succeeds, or set to the existing node when the UUID is already in the
     * subnet. It is cleared to null at the start of each provision call and on a database failure.
     */
    protected NodeImpl node;
    /**
     * Read from the device at the start of each provision call; it is the key for the in-progress
     * set and for the database lookup.
     */
    protected byte[] uuid;
    /**
     * Created by ConnectToProxyTask and used later by DisconnectFromProxyTask and
     * disconnectOnError.
     */
    protected ProxyConnection proxyConnection;
    protected ProvisionerOOB oob;

    private ProvisioningTasks tasks = new ProvisioningTasks(this);
    /**
     * Starts as a no-op callback, so reporting never needs a null check when provision is called
     * with a null callback.
     */
    private ProvisioningCallback callback = new NullCallback();


    public ProvisionerConnectionPrivate(Subnet subnet, ConnectableDevice cd) {
        Logger.v(TAG, "ProvisionerConnection: " + cd + ", " + subnet);
        this.subnet = ((SubnetImpl) subnet);
        this.connectableDevice = cd;
    }

    /**
     * Fails provisioning if a node with the same UUID already exists in the subnet.
     */
    class CheckIfNodeExistsInDatabaseTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "checkIfNodeExistInDatabaseTask");
            // Compares UUID bytes with Arrays.equals, so a matching node is found even if it holds
            // a different array instance.
            for (Node n : subnet.getNodes()) {
                if (Arrays.equals(n.getUuid(), uuid)) {
                    Logger.e(TAG, "Node already in database");
                    // Records the existing node before failing, so the node field reflects what
                    // was found.
                    node = (NodeImpl) n;
                    raiseError(ProvisionerConnectionPrivate.this, new ErrorType(ErrorType.TYPE.NODE_EXIST_IN_DATABASE));
                    return;
                }
            }
            // Passing this task tells the queue which step just finished, so it can move on to the
            // next one.
            tasks.takeNext(this);
        }
    }


    /**
     * Connects to the unprovisioned device, retrying on error while retries remain.
     */
    class ConnectToDeviceTask implements Runnable {

        private final int retryCount;

        ConnectToDeviceTask(int retryCount) {
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            Logger.d(TAG, "connectToDeviceTask:retryCount=" + retryCount);
            // A device that is already connected skips the connection attempt entirely and moves
            // straight on.
            if (connectableDevice.isConnected()) {
                tasks.takeNext(this);
            } else {
                DeviceConnectionHandler deviceConnectionHandler = new DeviceConnectionHandler(connectableDevice);
                deviceConnectionHandler.connect(new DeviceConnectionHandler.DeviceConnectionHandlerListener() {
                    @Override
                    public void onConnected() {
                        Logger.d(TAG, "connectToDeviceTask onConnected");
                        tasks.takeNext(ConnectToDeviceTask.this);
                    }

                    // Nothing is done here, so a disconnect reported during this step neither
                    // advances nor fails the run.
                    @Override
                    public void onDisconnected() {
                        Logger.d(TAG, "connectToDeviceTask onDisconnected");

                    }

                    @Override
                    public void onError(ErrorType errorType) {
                        Logger.d(TAG, "connectToDeviceTask onError " + errorType);
                        // Each failure with retries left prepends a copy with one fewer retry and
                        // hands on from this task. For example, a count of 2 allows attempts with
                        // 2, 1 and 0 left, which is three tries, before the error from the last
                        // one is raised.
                        if (retryCount > 0) {
                            tasks.prepend(new ConnectToDeviceTask(retryCount - 1));
                            tasks.takeNext(ConnectToDeviceTask.this);
                        } else {
                            raiseError(ProvisionerConnectionPrivate.this, errorType);
                        }
                    }
                });
            }
        }
    }


    /**
     * With already connected device unprovisioned session will be created
     */
    class CreateSessionTask implements Runnable {

        private final NodeProperties nodeProperties;

        CreateSessionTask(NodeProperties nodeProperties) {
            this.nodeProperties = nodeProperties;
        }

        @Override
        public void run() {
            Logger.d(TAG, "createSessionTask");
            // A null NodeProperties gives an attention timer of 0.
            int attentionTimer = nodeProperties != null ? nodeProperties.getAttentionTimer() : 0;
            try {
                // Unlike the other steps this call is synchronous: it either returns and the run
                // advances, or it throws ApiException, which becomes the run's error.
                ProvisioningAdapter.getInstance().createSession(subnet.getNetKey().getKeyIndex(), uuid, attentionTimer);
                tasks.takeNext(this);
            } catch (ApiException e) {
                Logger.e(TAG, "createSessionTask " + e);
                raiseError(ProvisionerConnectionPrivate.this, new ErrorType(e));
            }
        }
    }

    /**
     * Passes the provisioner's OOB requirements for the device's session.
     */
    class SetOOBRequirementsTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "setOOBRequirementsTask");
            ProvisioningOOBAdapter.SetOOBRequirementsCallback setOOBRequirementsCallback = new ProvisioningOOBAdapter.SetOOBRequirementsCallback() {
                @Override
                public void success() {
                    Logger.d(TAG, "setOOBRequirementsTask success");
                    tasks.takeNext(SetOOBRequirementsTask.this);
                }

                @Override
                public void error(ErrorType errorType) {
                    Logger.e(TAG, "setOOBRequirementsTask error " + errorType);
                    raiseError(ProvisionerConnectionPrivate.this, errorType);
                }
            };
            // The oob field is converted by ProvisionerOOBRequirements.parse and then sent under
            // this device's UUID. The run advances only when the adapter calls success.
            ProvisioningOOBAdapter.getInstance().setOOBRequirements(uuid, ProvisionerOOBRequirements.parse(oob), setOOBRequirementsCallback);
        }
    }

    /**
     * If everything succeeded on adk side we start actual provisioning on low level
     */
    class ProvisionDeviceTask implements Runnable {

        private final NodeProperties nodeProperties;

        ProvisionDeviceTask(NodeProperties nodeProperties) {
            this.nodeProperties = nodeProperties;
        }

        @Override
        public void run() {
            Logger.d(TAG, "provisionDeviceTask");
            // The device's GATT handle and UUID identify the target. The callback built for this
            // task creates and stores the node when the adapter reports success.
            ProvisioningAdapter.getInstance().provisionDevice(connectableDevice.getGattHandle(), uuid, nodeProperties, provisionerCallbackFor(ProvisionerConnectionPrivate.this, this));
        }
    }

    /**
     * Static bridge that lets code outside this instance obtain the provisioning callback for a
     * given task.
     */
    static ProvisioningAdapter.DeviceProvisionerCallback provisionerCallbackFor(ProvisionerConnectionPrivate provisionerConnectionPrivate, Runnable currentTask) {
        return provisionerConnectionPrivate.getDeviceProvisionerCallback(currentTask);
    }

    private ProvisioningAdapter.DeviceProvisionerCallback getDeviceProvisionerCallback(final Runnable currentTask) {
        return new ProvisioningAdapter.DeviceProvisionerCallback() {
            @Override
            public void success(DevKeyImpl devKey, ProvisionerDeviceInfo deviceInfo) {
                Logger.d(TAG, "provisionDeviceTask success");
                // If the run has already finished, for example after an earlier error removed the
                // UUID from the set, a late success is ignored and no node is created or saved.
                if (!checkBeingProvisioned(ProvisionerConnectionPrivate.this)) {
                    return;
                }

                // The node is stored in the field before saving, so addNodeToMeshStructure can
                // clear it if the save fails.
                node = createNode(devKey, deviceInfo);
                addNodeToMeshStructure(node);
                // A null node here means saving failed and raiseError has already ended the run,
                // so the queue must not advance.
                if (node == null) {
                    return;
                }
                tasks.takeNext(currentTask);
            }

            @Override
            public void error(ErrorType errorType) {
                Logger.e(TAG, "provisionDeviceTask error " + errorType);
                raiseError(ProvisionerConnectionPrivate.this, errorType);
            }

            @Override
            public ProvisionerOOB getProvisionerOOB() {
                // Returns the oob field as it is when the adapter asks, not a copy taken when the
                // callback was built.
                return oob;
            }

            private NodeImpl createNode(DevKeyImpl devKeyImpl, ProvisionerDeviceInfo deviceInfo) {
                // The node takes the device's name, the session UUID, the target subnet and the
                // device key returned by provisioning.
                NodeImpl node = new NodeImpl(connectableDevice.getName(), uuid, subnet, devKeyImpl);

                NodeSecurityImpl nodeSecurity = node.getNodeSecurity();
                // The primary element address is the mesh address assigned during provisioning, as
                // reported in deviceInfo.
                node.setPrimaryElementAddress(deviceInfo.getMeshAddress());
                nodeSecurity.getNetKeysImpl().add(new NodeNetKeyImpl(subnet.getNetKey()));
                // The security level is derived from the same OOB settings that were used during
                // provisioning.
                nodeSecurity.setSecurity(OOBHelper.calculateSecurity(oob));
                nodeSecurity.setBlacklisted(false);

                return node;
            }

            private void addNodeToMeshStructure(NodeImpl nodeImpl) {
                try {
                    // The node goes into both the subnet and the network. A DatabaseException
                    // clears the node and ends provisioning with an error.
                    subnet.getNodesImpl().add(nodeImpl);
                    subnet.getNetworkImpl().addNode(nodeImpl);
                } catch (DatabaseException e) {
                    e.printStackTrace();
                    node = null;
                    raiseError(ProvisionerConnectionPrivate.this, new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }
            }
        };
    }

    /**
     * Enables the proxy feature on the provisioned node.
     */
    class SetupProxyTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "setupProxyTask");
            // Each configuration step builds its own ConfigurationControl around the node created
            // by ProvisionDeviceTask. These steps therefore require that task to have run first.
            ConfigurationControl cc = new ConfigurationControl(node);
            cc.setProxy(true, new SetNodeBehaviourCallback() {
                @Override
                public void success(Node node, boolean feature) {
                    Logger.d(TAG, "setupProxyTask success: " + feature);
                    tasks.takeNext(SetupProxyTask.this);
                }

                @Override
                public void error(Node node, ErrorType errorType) {
                    Logger.e(TAG, "setupProxyTask error: " + errorType);
                    raiseError(ProvisionerConnectionPrivate.this, errorType);
                }
            });
        }
    }

    /**
     * Gets the device composition data (page 0) of the provisioned node.
     */
    class GetDeviceCompositionDataTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "setupNodeTask");
            ConfigurationControl cc = new ConfigurationControl(node);
            // Requests page 0 of the composition data. The result is not stored here; only success
            // or failure matters to the run.
            cc.getDeviceCompositionData(0, new GetDeviceCompositionDataCallback() {
                @Override
                public void success(Node node, DeviceCompositionData deviceCompositionData, Element[] elements) {
                    Logger.d(TAG, "setupNodeTask success");
                    // Ignores a success that arrives after the run has already ended.
                    if (!checkBeingProvisioned(ProvisionerConnectionPrivate.this)) {
                        return;
                    }
                    tasks.takeNext(GetDeviceCompositionDataTask.this);
                }

                @Override
                public void error(Node node, ErrorType errorType) {
                    Logger.e(TAG, "setupNodeTask error: " + errorType);
                    raiseError(ProvisionerConnectionPrivate.this, errorType);
                }
            });
        }
    }

    /**
     * Turns on node identity for this subnet on the provisioned node, advancing on success and
     * ending the run on error.
     */
    class SetupNodeIdentityTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "setupNodeIdentityTask");
            ConfigurationControl cc = new ConfigurationControl(node);
            cc.setNodeIdentity(true, subnet, new SetNodeBehaviourCallback() {
                @Override
                public void success(Node node, boolean feature) {
                    Logger.d(TAG, "setupNodeIdentityTask success: " + feature);
                    tasks.takeNext(SetupNodeIdentityTask.this);
                }

                @Override
                public void error(Node node, ErrorType errorType) {
                    Logger.e(TAG, "setupNodeIdentityTask error: " + errorType);
                    raiseError(ProvisionerConnectionPrivate.this, errorType);
                }
            });
        }
    }

    /**
     * Sets up a proxy connection to the node for configuration, retrying on connection errors.
     */
    class ConnectToProxyTask implements Runnable {

        private final Set<ErrorType.TYPE> connectionErrorTypes;
        private final boolean isUsingOneGattConnection;
        private final int retryCount;

        ConnectToProxyTask(boolean isUsingOneGattConnection, int retryCount) {
            this.isUsingOneGattConnection = isUsingOneGattConnection;
            this.retryCount = retryCount;
            // Only these two error types are retried. Any other connection error ends the run at
            // once, even if retries remain.
            Set<ErrorType.TYPE> types = new HashSet<>();
            types.add(ErrorType.TYPE.COULD_NOT_CONNECT_TO_DEVICE);
            types.add(ErrorType.TYPE.COULD_NOT_REFRESH_BLUETOOTH_DEVICE);
            connectionErrorTypes = Collections.unmodifiableSet(types);
        }

        @Override
        public void run() {
            Logger.d(TAG, "connectToProxyTask:retryCount=" + retryCount);
            // A new ProxyConnection replaces any earlier one, so a retry never reuses the
            // connection from a failed attempt.
            proxyConnection = new ProxyConnection(connectableDevice);
            // Passes the negation of the one-GATT-connection setting held by this task.
            proxyConnection.connectToProxy(!isUsingOneGattConnection, new ConnectionCallback() {
                @Override
                public void success(ConnectableDevice device) {
                    Logger.d(TAG, "connectToProxyTask success");
                    tasks.takeNext(ConnectToProxyTask.this);
                }

                @Override
                public void error(ConnectableDevice device, ErrorType error) {
                    Logger.e(TAG, "connectToProxyTask error " + error);
                    if (retryCount > 0 && connectionErrorTypes.contains(error.getType())) {
                        retry();
                    } else {
                        raiseError(ProvisionerConnectionPrivate.this, error);
                    }
                }

                private void retry() {
                    // Works the same way as the device connection retry: a count of 1 gives two
                    // tries before the error is raised.
                    tasks.prepend(new ConnectToProxyTask(isUsingOneGattConnection, retryCount - 1));
                    tasks.takeNext(ConnectToProxyTask.this);
                }
            });
        }
    }

    /**
     * Closes the proxy connection opened by ConnectToProxyTask. It is queued last, and only when
     * the configuration does not keep the proxy connection.
     */
    class DisconnectFromProxyTask implements Runnable {

        @Override
        public void run() {
            Logger.d(TAG, "disconnectFromProxyTask");
            // Assumes ConnectToProxyTask ran earlier in this run and set proxyConnection.
            proxyConnection.disconnect(new DisconnectionCallback() {
                @Override
                public void success(ConnectableDevice device) {
                    Logger.d(TAG, "disconnectFromProxyTask success");
                    tasks.takeNext(DisconnectFromProxyTask.this);
                }

                @Override
                public void error(ConnectableDevice device, ErrorType type) {
                    Logger.e(TAG, "disconnectFromProxyTask error " + type);
                    raiseError(ProvisionerConnectionPrivate.this, type);
                }
            });
        }
    }

    private void addToProvisioningSet() {
        // Wraps the current uuid array. The matching remove and contains calls wrap the same
        // field, so the entry is found by content.
        provisioningSet.add(ByteBuffer.wrap(uuid));
    }

    protected void setupConnectableDevice(ProvisionerConfiguration configuration) {
        // A null configuration means a single GATT connection is not used.
        if (configuration != null) {
            connectableDevice.setUsingOneGattConnection(configuration.isUsingOneGattConnection());
        } else {
            connectableDevice.setUsingOneGattConnection(false);
        }
    }

    void disconnectOnError(ErrorType error) {
        // With a live proxy connection, the error is reported only after the disconnect completes.
        // If the disconnect itself fails, its error is reported in place of the original.
        if (proxyConnection != null && proxyConnection.isConnected()) {
            proxyConnection.disconnect(new DisconnectionCallback() {
                @Override
                public void success(ConnectableDevice device) {
                    notifyCallback(ProvisionerConnectionPrivate.this, error);
                }

                @Override
                public void error(ConnectableDevice device, ErrorType type) {
                    notifyCallback(ProvisionerConnectionPrivate.this, type);
                }
            });
        } else {
            // Without a live proxy connection, the error is reported first and then the device
            // link is dropped.
            invokeCallback(error);
            connectableDevice.disconnect();
        }
    }

    private void handleError(ErrorType error) {
        // Clearing the queue first ensures that no queued step runs after a failure.
        tasks.clear();
        finishProvisioning(error);
    }

    synchronized void finishProvisioning(ErrorType error) {
        // Because invokeCallback removes the UUID, this guard turns any second finish, such as a
        // late error after success, into a no-op. The callback therefore fires once per run.
        if (!isBeingProvisioned()) {
            // Provisioning already finished
            return;
        }
        if (error != null) {
            disconnectOnError(error);
        } else {
            invokeCallback(null);
        }
    }

    private void invokeCallback(ErrorType error) {
        // The UUID is freed before the caller is notified, so the callback can start a new
        // provision for the same device.
        removeFromProvisioningSet();
        if (error != null) {
            callback.error(connectableDevice, subnet, error);
        } else {
            callback.success(connectableDevice, subnet, node);
        }
    }

    /**
     * Called from tasks when every task finished successfully
     */
    void handleTasksFinished() {
        Logger.d(TAG, "provisioning completed");
        finishProvisioning(null);
    }

    private ErrorType.TYPE getProvisioningBlocker() {
        // A device that already offers the mesh proxy service is reported as already provisioned
        // before any other check.
        if (connectableDevice.hasService(ProxyConnection.MESH_PROXY_SERVICE)) {
            return ErrorType.TYPE.NODE_ALREADY_PROVISIONED;
        } else if (!isDeviceProvisionable()) {
            return ErrorType.TYPE.COULD_NOT_PROVISION;
        } else if (uuid == null) {
            return ErrorType.TYPE.COULD_NOT_READ_SERVICE_DATA;
        } else if (isBeingProvisioned()) {
            return ErrorType.TYPE.PROVISIONING_ALREADY_PENDING;
        } else {
            return null;
        }
    }

    /**
     * call to get single callback for complete provisioning process
     */
    public synchronized void provision(ProvisionerConfiguration configuration, NodeProperties nodeProperties, ProvisioningCallback callback) {
        // The UUID is re-read on every call, so the same instance can be provisioned again after a
        // run ends.
        this.uuid = connectableDevice.getUUID();

        Logger.d(TAG, "provision");
        // A null callback keeps whatever callback was set before; at first that is the no-op one.
        if (callback != null) {
            this.callback = callback;
        }

        ErrorType.TYPE blockerError = getProvisioningBlocker();
        if (blockerError != null) {
            Logger.d(TAG, "provision: " + blockerError);
            // Blocked attempts are reported directly and never enter the in-progress set, so they
            // do not disturb a run already pending for the same UUID.
            this.callback.error(connectableDevice, subnet, new ErrorType(blockerError));
            return;
        }
        // The UUID is marked as in progress before any task runs; every later guard depends on
        // this.
        addToProvisioningSet();
        node = null;
        setupConnectableDevice(configuration);
        setupTasks(nodeProperties, configuration);
        // Null means no task has finished yet, so the queue starts from its first task.
        tasks.takeNext(null);
    }

    protected void setupTasks(NodeProperties nodeProperties, ProvisionerConfiguration configuration) {
        // A null configuration is replaced by a default one, so its retry count and flags are
        // always defined.
        if (configuration == null) {
            configuration = new ProvisionerConfiguration();
        }
        // The common steps always come first, because the configuration steps need the node they
        // create.
        setupCommonTasks(nodeProperties, configuration.getConnectionRetryCount());
        setupProvisionerConfigurationTasks(configuration);
    }

    private void setupCommonTasks(NodeProperties nodeProperties, int connectionRetryCount) {
        tasks.add(new CheckIfNodeExistsInDatabaseTask());
        tasks.add(new ConnectToDeviceTask(connectionRetryCount));
        tasks.add(new CreateSessionTask(nodeProperties));
        tasks.add(new SetOOBRequirementsTask());
        tasks.add(new ProvisionDeviceTask(nodeProperties));
    }

    private void setupProvisionerConfigurationTasks(ProvisionerConfiguration configuration) {
        List<Runnable> configurationTasks = new LinkedList<>();

        if (configuration.isEnablingProxy()) {
            configurationTasks.add(new SetupProxyTask());
        }

        if (configuration.isGettingDeviceCompositionData()) {
            configurationTasks.add(new GetDeviceCompositionDataTask());
        }

        if (configuration.isEnablingNodeIdentity()) {
            configurationTasks.add(new SetupNodeIdentityTask());
        }

        // Example: proxy and node identity enabled, composition data off and the connection not
        // kept gives ConnectToProxy, SetupProxy, SetupNodeIdentity, DisconnectFromProxy. With no
        // optional steps but keepProxyConnection set, only ConnectToProxy is added; with neither,
        // nothing is added.
        if (!configurationTasks.isEmpty() || configuration.isKeepingProxyConnection()) {
            // Inserted at index 0 so the proxy connection exists before any configuration step
            // uses it.
            configurationTasks.add(0, new ConnectToProxyTask(configuration.isUsingOneGattConnection(), configuration.getConnectionRetryCount()));
            if (!configuration.isKeepingProxyConnection()) {
                configurationTasks.add(new DisconnectFromProxyTask());
            }
            tasks.addAll(configurationTasks);
        }
    }

    private void removeFromProvisioningSet() {
        provisioningSet.remove(ByteBuffer.wrap(uuid));
    }

    /**
     * Frees this instance's UUID from the shared set without reporting anything to the callback.
     */
    void resetStatics() {
        removeFromProvisioningSet();
    }

    private boolean isBeingProvisioned() {
        return provisioningSet.contains(ByteBuffer.wrap(uuid));
    }

    private boolean isDeviceProvisionable() {
        // Provisioning is allowed only when the device advertises the unprovisioned mesh service.
        return (connectableDevice.hasService(ProvisionerConnection.MESH_UNPROVISIONED_SERVICE));
    }

    /**
     * Lets other code set the node directly, bypassing the provisioning steps.
     */
    void setNode(NodeImpl node) {
        this.node = node;
    }

    void setProxyConnection(ProxyConnection proxyConnection) {
        this.proxyConnection = proxyConnection;
    }

    boolean isProvisioning() {
        return isBeingProvisioned();
    }

    /**
     * Static entry point that tasks and callbacks use to end the run with an error: it clears the
     * queue and finishes.
     */
    static void raiseError(ProvisionerConnectionPrivate provisionerConnectionPrivate, ErrorType error) {
        provisionerConnectionPrivate.handleError(error);
    }

    /**
     * Static entry point that reports a result and frees the UUID without checking whether the run
     * is still in progress.
     */
    static void notifyCallback(ProvisionerConnectionPrivate provisionerConnectionPrivate, ErrorType error) {
        provisionerConnectionPrivate.invokeCallback(error);
    }

    private static class NullCallback implements ProvisioningCallback {
        @Override
        public void success(ConnectableDevice device, Subnet subnet, Node node) {
        }

        @Override
        public void error(ConnectableDevice device, Subnet subnet, ErrorType error) {
        }
    }
    /**
     * Replaces the queue that provision fills; it must be set before provision is called to take
     * effect.
     */
    void setTasks(ProvisioningTasks tasks) {
        this.tasks = tasks;
    }

    static ProvisioningTasks getTasks(ProvisionerConnectionPrivate provisionerConnectionPrivate) {
        return provisionerConnectionPrivate.tasks;
    }

    /**
     * Lets callbacks check whether the run is still active before acting on a late result.
     */
    static boolean checkBeingProvisioned(ProvisionerConnectionPrivate provisionerConnectionPrivate) {
        return provisionerConnectionPrivate.isBeingProvisioned();
    }
}
