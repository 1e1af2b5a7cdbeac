package com.belrinor.bluetoothmesh.adk.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth Mesh configuration storing basic information for Bluetooth Mesh library
 */
public class BluetoothMeshConfiguration {

    /**
     * Not final: setLimits can replace it after construction.
     */
    private BluetoothMeshConfigurationLimits limits;
    /**
     * The list passed in is stored as given, and the getter returns that same list, so later
     * changes by the caller show through.
     */
    private final List<LocalVendorModel> localVendorModels;

    //--- constructors --------------------------------------------------------

    /**
     * Limits: networks 4, groups 8, nodes 255, nodeNetworks 4, nodeGroups 4, rplSize 32, segmentedMessagesReceived 4, segmentedMessagesSent 4, provisionSessions 1, gattConnections 3
     */
    public BluetoothMeshConfiguration() {
        // Starts with an empty, mutable vendor model list and default limits.
        this(new ArrayList<>());
    }

    public BluetoothMeshConfiguration(List<LocalVendorModel> localVendorModels) {
        this.localVendorModels = localVendorModels;
        this.limits = new BluetoothMeshConfigurationLimits();
    }

    /**
     * Stores limits as given, so a null here makes getLimits return null.
     */
    public BluetoothMeshConfiguration(List<LocalVendorModel> localVendorModels, BluetoothMeshConfigurationLimits limits) {
        this.localVendorModels = localVendorModels;
        this.limits = limits;
    }

    //--- public methods -----------------------------------------------------

    public BluetoothMeshConfigurationLimits getLimits() {
        return limits;
    }

    public List<LocalVendorModel> getLocalVendorModels() {
        return localVendorModels;
    }

    /**
     * Sets limits with the new values
     *
     * @param limits a set of custom limits
     */
    public void setLimits(BluetoothMeshConfigurationLimits limits) {
        // Replaces the whole limits object; the new value is stored as given.
        this.limits = limits;
    }
}
