/*
 * Implements the mesh entry point as a single static instance that owns the context, the
 * configuration, the database, the low-level Mesh stack and the set of active proxy connections.
 * Callers must run init before using networks: it loads the database, builds the Mesh with vendor
 * models and memory limits, loads stored data, starts the stack inside a database transaction, and
 * then creates the device helper and network control. Network calls are passed to NetworksControl.
 * Proxy connection changes update a synchronized set and push the connected state to every
 * network, and clearDatabase tears the stack down and rebuilds it.
 */
package com.belrinor.bluetoothmesh.adk.internal;

import android.content.Context;

import com.belrinor.bluetoothmesh.adk.BluetoothMesh;
import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfiguration;
import com.belrinor.bluetoothmesh.adk.configuration.BluetoothMeshConfigurationLimits;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.data_model.network.Network;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkCreationException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkDeletionException;
import com.belrinor.bluetoothmesh.adk.data_model.network.NetworkInitializeException;
import com.belrinor.bluetoothmesh.adk.internal.adapters.DeviceAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.DiagnosticEventAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.SequenceNumberAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.configuration.ProvisionerDCD;
import com.belrinor.bluetoothmesh.adk.internal.connectable_device.ConnectableDeviceHelperImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworksControl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.Database;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseKeystore;
import com.belrinor.bluetoothmesh.adk.internal.message_queue.MeshMessageQueue;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.UuidUtils;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.MemoryConfig;
import com.belrinor.bluetoothmesh.adk_low.Mesh;
import com.belrinor.bluetoothmesh.adk_low.ProvisionerConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BluetoothMeshImpl extends BluetoothMesh {
    // region Static Fields and Constants

    private static final String TAG = BluetoothMeshImpl.class.getSimpleName();
    /**
     * Shared instance set by createInstance or setInstance; getInstance returns null until one of
     * them has run.
     */
    private static BluetoothMeshImpl instance;

    // endregion

    // region Fields and Connectable Objects

    private final Context context;
    private final BluetoothMeshConfiguration configuration;
    private Database database;
    private Mesh mesh;
    private StackUtilsAdapter stackUtilsAdapter;
    /**
     * Built once in the constructor from the configured local vendor models and reused by every
     * initMesh call, including the rebuild inside clearDatabase.
     */
    private final ProvisionerDCD provisionerDCD;
    /**
     * Synchronized set, so any iteration over it must hold its lock, as isNodeConnected does
     * before copying it.
     */
    private Set<ProxyConnection> activeProxyConnections;

    /**
     * Both stay null until init runs, so the network methods and getConnectableDeviceHelper need
     * init first.
     */
    private NetworksControl networksControl;
    private ConnectableDeviceHelperImpl connectableDeviceHelper;

    @Override
    public ConnectableDeviceHelperImpl getConnectableDeviceHelper() {
        return connectableDeviceHelper;
    }

    // endregion

    // region Constructors

    private BluetoothMeshImpl(Context context, BluetoothMeshConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        activeProxyConnections = Collections.synchronizedSet(new HashSet<>());
        provisionerDCD = new ProvisionerDCD(configuration.getLocalVendorModels());
        Logger.d(TAG, "API VERSION: 3.3.5");
        Logger.d(TAG, "ADK VERSION: 3.3.5");
    }

    // endregion

    static Database peekDatabase(BluetoothMeshImpl blMesh) { return blMesh.database; }

    static Mesh peekMesh(BluetoothMeshImpl blMesh) { return blMesh.mesh; }

    static String getLogTag() { return TAG; }

    /**
     * Replaces any existing instance without shutting it down; the new instance is not usable
     * until init is called on it.
     */
    public static BluetoothMeshImpl createInstance(Context context, BluetoothMeshConfiguration configuration) {
        instance = new BluetoothMeshImpl(context, configuration);
        return instance;
    }

    public static BluetoothMeshImpl getInstance() {
        return instance;
    }

    private void initAdapters() {
        // The returned adapter is discarded; the call is made only so the IvIndexAdapter instance
        // exists before the stack starts.
        IvIndexAdapter.getInstance();
    }

    private void notifyNetworksAboutConnectionState(boolean isConnected) {
        for (NetworkImpl network : getNetworksImpl()) {
            network.handleProxyConnectionChange(isConnected);
        }
    }

    public static void setInstance(BluetoothMeshImpl instance) {
        BluetoothMeshImpl.instance = instance;
    }

    /**
     * Some limits are copied as given, but key, bind, provisioning-session and GATT counts use min
     * against the stack's current value, so the configuration can only lower them. The net cache
     * uses max. For example, a current max net keys of 4 with 7 configured networks stays 4, while
     * a net cache of 2 with 7 networks becomes 7.
     */
    private void setLimits(BluetoothMeshConfigurationLimits limits, ProvisionerConfig pc) {
        MemoryConfig memoryConfig = pc.getMemoryConfig();

        memoryConfig.setProvisionerMaxDdbEntries(limits.getNodes());
        memoryConfig.setProvisionerMaxNodeNetKeys(limits.getNodeNetworks());
        memoryConfig.setProvisionerMaxNodeAppKeys(limits.getNodeGroups());
        memoryConfig.setMaxNetKeys(Math.min(memoryConfig.getMaxNetKeys(), limits.getNetworks()));
        memoryConfig.setNetCacheSize(Math.max(memoryConfig.getNetCacheSize(), limits.getNetworks()));
        memoryConfig.setMaxAppKeys(Math.min(memoryConfig.getMaxAppKeys(), limits.getGroups()));
        memoryConfig.setMaxAppBinds(Math.min(memoryConfig.getMaxAppBinds(), limits.getGroups()));
        memoryConfig.setReplaySize(limits.getRplSize());
        memoryConfig.setMaxSendSegs(limits.getSegmentedMessagesSent());
        memoryConfig.setMaxRecvSegs(limits.getSegmentedMessagesReceived());
        memoryConfig.setMaxProvisionSessions(Math.min(memoryConfig.getMaxProvisionSessions(), limits.getProvisionSessions()));
        memoryConfig.setMaxGattConnections(Math.min(memoryConfig.getMaxGattConnections(), limits.getGattConnections()));
    }

    public void addActiveMeshConnection(ProxyConnection proxyConnection) {
        Logger.v(TAG, "addActiveMeshConnection: " + proxyConnection);
        activeProxyConnections.add(proxyConnection);
        // Notifies even when the set did not change, for example when the same connection is added
        // twice; the flag is then true.
        notifyNetworksAboutConnectionState(!activeProxyConnections.isEmpty());
    }

    @Override
    public void clearDatabase() {
        // Order matters: the old stack is deinitialized before storage is wiped, initMesh then
        // builds a fresh Mesh over the empty database, and each model client is registered again
        // on it. Any ApiException skips the remaining steps and is only logged, so the caller is
        // never told.
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                Logger.d(BluetoothMeshImpl.getLogTag(), "clearDatabase");
                try {
                    peekMesh(BluetoothMeshImpl.this).deinit_mesh();
                    peekDatabase(BluetoothMeshImpl.this).clearDatabase();
                    initMesh();
                    GenericAdapter.getInstance().initGenericClient();
                    SensorAdapter.getInstance().initSensorClient();
                    LightControlAdapter.getInstance().initLightControlClient();
                    SceneAdapter.getInstance().initSceneClient();
                    TimeAdapter.getInstance().initTimeClient();
                    SchedulerAdapter.getInstance().initSchedulerClient();
                    DeviceAdapter.getInstance().initDeviceClient();
                } catch (ApiException ex) {
                    Logger.e(BluetoothMeshImpl.getLogTag(), "clearDatabase: error=" + ex);
                }
            }
        });
    }

    @Override
    public Network createNetwork(String networkName) throws NetworkCreationException {
        // Each call gets a new random UUID, so creating two networks with the same name yields two
        // networks.
        return networksControl.createNetwork(networkName, UuidUtils.getRandomUUID());
    }

    /**
     * Read-only view backed by the live set, so it reflects later adds and removes.
     */
    public Set<ProxyConnection> getActiveConnections() { return Collections.unmodifiableSet(activeProxyConnections);}

    @Override
    public BluetoothMeshConfiguration getBluetoothMeshConfiguration() {
        return configuration;
    }

    public Database getDatabase() {
        return database;
    }

    MainThreadRunner getMainThreadRunner() {
        // A new runner is created on each call.
        return new MainThreadRunner();
    }

    public Mesh getMesh() {
        return mesh;
    }

    @Override
    public Network getNetwork(UUID uuid) {
        // Linear scan over the networks; returns null when no UUID matches, and also when uuid is
        // null because equals(null) is false.
        for (NetworkImpl network : networksControl.getNetworks()) {
            if (network.getUuid().equals(uuid)) {
                return network;
            }
        }

        return null;
    }

    @Override
    public Set<Network> getNetworks() {
        // Read-only wrapper, whereas getNetworksImpl below returns NetworksControl's own set
        // directly.
        return Collections.unmodifiableSet(networksControl.getNetworks());
    }

    public Set<NetworkImpl> getNetworksImpl() {
        return networksControl.getNetworks();
    }

    @Override
    public int getSequenceNumber() throws BluetoothMeshException {

        try {
            // ApiException from the stack is wrapped in the public BluetoothMeshException.
            return getSequenceNumberAdapter().get();
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    SequenceNumberAdapter getSequenceNumberAdapter() {
        // A fresh adapter is made on every call, so it holds no state between calls.
        return new SequenceNumberAdapter();
    }

    @Override
    public int getSequenceNumberWrapCount() {
        return getSequenceNumberAdapter().getWrapCount();
    }

    /**
     * Order matters: the database must exist before initMesh takes its storage callback, and
     * stackUtilsAdapter must be set before the helper is built from it.
     */
    public void init() throws DatabaseException, ApiException {
        initDatabase();
        initMesh();
        stackUtilsAdapter = new StackUtilsAdapter();
        connectableDeviceHelper = initConnectableDeviceHelper();
        networksControl = new NetworksControl(database);
        registerDiagnosticEventListener();
    }

    ConnectableDeviceHelperImpl initConnectableDeviceHelper() {
        return new ConnectableDeviceHelperImpl(stackUtilsAdapter);
    }

    void initDatabase() throws DatabaseException {
        database = new Database(context, new DatabaseKeystore());
        database.loadVersions();
    }

    void initMesh() throws ApiException {

        // The Mesh gets the database's storage callback, so the stack's storage goes through this
        // database.
        mesh = new Mesh(database.getStorageCallback(), new MeshMessageQueue());
        if (provisionerDCD != null) {
            mesh.add_vendor_models(provisionerDCD.getProvisionerDCD(), provisionerDCD.getLocalVendorModels().size());
        }
        // Limits are applied after vendor models are added and before the database is loaded and
        // init_mesh runs.
        setLimits(configuration.getLimits(), mesh.getProvisionerConfig());
        // Migration runs before loading, so loadDatabase reads data in the current format.
        database.migrateIfNeeded();
        try {
            database.loadDatabase();
        } catch (DatabaseException e) {
            // Converted so that initMesh declares a single checked type for load failures.
            throw new ApiException(e);
        }
        initAdapters();

        // init_mesh runs through the main-thread runner and inside the database's
        // runInTransaction; peekMesh reads the Mesh assigned above.
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() throws ApiException {
                peekDatabase(BluetoothMeshImpl.this).runInTransaction(new ApiExceptionThrowingRunnable() {
                    @Override
                    public void run() {
                        peekMesh(BluetoothMeshImpl.this).init_mesh();
                    }
                });
            }
        });
    }

    @Override
    public void initializeNetwork(Network networkImpl, int ivIndex, int seqNum)
            throws NetworkInitializeException {
        networksControl.initializeNetwork(networkImpl, ivIndex, seqNum);
    }

    public boolean isNodeConnected(NodeImpl nodeImpl) {
        Logger.v(TAG, "isNodeConnected");
        ConnectableDeviceHelperImpl connectableDeviceHelper = getConnectableDeviceHelper();
        Set<ProxyConnection> connections;
        // The copy is made under the set's lock so findNode can run for each connection without
        // holding it.
        synchronized (activeProxyConnections) {
            connections = new HashSet<>(activeProxyConnections);
        }
        for (ProxyConnection connection : connections) {
            NodeImpl connectedNode =
                    connectableDeviceHelper.findNode(connection.getConnectableDevice());

            // A connection whose device maps to no node gives null and is skipped.
            if (connectedNode != null && connectedNode.equals(nodeImpl)) {
                return true;
            }
        }
        return false;
    }

    public boolean openingConnectionsAllowed() {
        // True only while the count is strictly below the configured GATT limit; with a limit of 2
        // and 2 active connections it returns false. This uses the configured value, not the
        // possibly lower one set in setLimits.
        return activeProxyConnections.size() < configuration.getLimits().getGattConnections();
    }

    void registerDiagnosticEventListener() {
        DiagnosticEventAdapter.getInstance().registerListener();
    }

    public void removeActiveMeshConnection(ProxyConnection activeMeshConnection) {
        Logger.v(TAG, "removeActiveMeshConnection: " + activeMeshConnection);
        // Removing a connection that is not in the set still notifies the networks with the
        // current state.
        activeProxyConnections.remove(activeMeshConnection);
        notifyNetworksAboutConnectionState(!activeProxyConnections.isEmpty());
    }

    @Override
    public void removeNetwork(Network networkImpl) throws NetworkDeletionException {
        networksControl.removeNetwork((NetworkImpl) networkImpl);
    }

    public void saveDatabase() throws DatabaseException {
        Logger.d(TAG, "saveDatabase");
        // Timestamps are set only after the save returns; a DatabaseException skips the loop, so
        // the networks keep their old timestamps.
        database.saveDatabase(getNetworksImpl());
        for (NetworkImpl network : getNetworksImpl()) {
            network.setTimestamp(System.currentTimeMillis());
        }
    }

    public void saveDatabaseNoException() {
        // Failures are printed and swallowed, so callers cannot tell whether the save happened.
        try { saveDatabase(); } catch (DatabaseException e) { e.printStackTrace(); }
    }

    /**
     * These setters only replace the reference; nothing is initialized or torn down.
     */
    void setDatabase(Database database) { this.database = database; }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    void setNetworksControl(NetworksControl networksControl) {
        this.networksControl = networksControl;
    }

    @Override
    public void setSequenceNumber(int seqNum) throws BluetoothMeshException {

        try {
            // Same wrapping as getSequenceNumber: stack errors surface as BluetoothMeshException.
            getSequenceNumberAdapter().set(seqNum);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }
}
