/*
 * The constructor puts the storage and timer callbacks into static holders, so they are in place
 * before init_mesh starts the stack. The six held objects are created once with the Mesh and
 * handed out by the getters. Each create method instead builds a new object per call. init_mesh
 * passes provisionerConfig to native code, so edits made through getProvisionerConfig have to come
 * before it.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

/**
 * Entry to the native mesh stack. Holds the wrappers the stack needs once (stack, provisioner,
 * configuration client, proxy, vendor client) and creates the callback-bound clients on request.
 * Storage and timer requests of the stack go to the callbacks given here.
 */
public class Mesh {
    /**
     * Log tag that the package's wrappers log under.
     */
    public static final String TAG = "Mesh";

    private final Stack stack = new Stack();
    private final Provisioner provisioner = new Provisioner();
    private final ConfigurationClient configurationClient = new ConfigurationClient();
    private final Proxy proxy = new Proxy();
    private final VendorClient vendorClient = new VendorClient();
    private final ProvisionerConfig provisionerConfig = new ProvisionerConfig();

    /**
     * Both holders are static, so a second Mesh replaces the storage and timer callbacks of the
     * first for the whole process.
     */
    public Mesh(StorageCallback storageCallback, MessageQueueCallback messageQueueCallback) {
        StorageCallbackNative.setStorageCallback(storageCallback);
        MessageQueueCallbackNative.setCallback(messageQueueCallback);
    }

    /**
     * Starts the stack with the provisioner config, whose memory limits must be set before.
     */
    public void init_mesh() {
        Log.d(TAG, "init_mesh");
        // provisionerConfig is the same instance that getProvisionerConfig returns, so edits made
        // through that getter are what native code reads here.
        MeshNative.init_mesh(provisionerConfig);
    }

    public void deinit_mesh() {
        Log.d(TAG, "deinit_mesh");
        MeshNative.deinit_mesh();
    }

    /**
     * dcd and vendorModelsCount are passed through separately. The count is not derived from the
     * array or checked against it.
     */
    public void add_vendor_models(byte[] dcd, int vendorModelsCount) {
        Log.d(TAG, "add_vendor_models dcd=" + Arrays.toString(dcd) + " count=" + vendorModelsCount);
        MeshNative.add_vendor_models(dcd, vendorModelsCount);
    }

    public Stack getStack() {
        return stack;
    }

    public Provisioner getProvisioner() {
        return provisioner;
    }

    public ConfigurationClient getConfigurationClient() {
        return configurationClient;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public VendorClient getVendorClient() {
        return vendorClient;
    }

    public ProvisionerConfig getProvisionerConfig() {
        return provisionerConfig;
    }

    /**
     * Every create method returns a fresh object and caches nothing, unlike the getters, which
     * always return the instances made at construction.
     */
    public ConfigurationServer createConfigurationServer(ConfigurationServerCallback callback) {
        return new ConfigurationServer(callback);
    }

    public Connection createConnection(ConnectionCallback callback) {
        return new Connection(callback);
    }

    public DeviceClient createDeviceClient(DeviceCallback callback) {
        return new DeviceClient(callback);
    }

    public DeviceProvisioner createDeviceProvisioner(DeviceProvisionerCallback callback) {
        return new DeviceProvisioner(callback);
    }

    public Generic createGeneric(GenericCallback callback) {
        return new Generic(callback);
    }

    /**
     * LightControlClient's constructor overwrites the process-wide LC callback, so calling this
     * twice leaves only the second callback receiving messages.
     */
    public LightControlClient createLightControlClient(LightControlCallback callback) {
        return new LightControlClient(callback);
    }

    public SceneClient createSceneClient(SceneCallback callback) {
        return new SceneClient(callback);
    }

    public SchedulerClient createSchedulerClient(SchedulerCallback callback) {
        return new SchedulerClient(callback);
    }

    public SensorClient createSensorClient(SensorCallback callback) {
        return new SensorClient(callback);
    }

    public TimeClient createTimeClient(TimeCallback callback) {
        return new TimeClient(callback);
    }
}
