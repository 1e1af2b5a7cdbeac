/*
 * A mutable holder for ten integer sizing limits of the library, each with a declared default that
 * the no-argument constructor keeps. Setters store whatever int they are given, with no range
 * check, so zero or negative values are accepted as they are. equals and hashCode are both built
 * from all ten fields, so two instances match only when every limit is the same. Because the
 * fields can change, changing a limit after the object has been placed in a hash-based collection
 * changes its hash code.
 */
package com.belrinor.bluetoothmesh.adk.configuration;

import java.util.Objects;

/**
 * The class describes Bluetooth Mesh library parameters.
 */
public class BluetoothMeshConfigurationLimits {
    /**
     * These initializers are the defaults, so two freshly constructed instances are equal and have
     * the same hash code.
     */
    private int networks = 4;
    private int groups = 8;
    private int nodes = 255;
    private int nodeNetworks = 4;
    private int nodeGroups = 4;
    private int rplSize = 32;
    private int segmentedMessagesReceived = 4;
    private int segmentedMessagesSent = 4;
    private int provisionSessions = 1;
    private int gattConnections = 3;

    /**
     * Keeps every field at its declared default; change individual limits through the setters.
     */
    public BluetoothMeshConfigurationLimits() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class comparison, so an instance of a subclass never equals a base
        // instance, even when all its values match.
        if (o == null || getClass() != o.getClass()) return false;
        BluetoothMeshConfigurationLimits limits = (BluetoothMeshConfigurationLimits) o;
        // All ten fields are compared, so a difference in a single limit, for example nodes set to
        // 100 instead of 255, makes the instances unequal.
        return networks == limits.networks &&
                groups == limits.groups &&
                nodes == limits.nodes &&
                nodeNetworks == limits.nodeNetworks &&
                nodeGroups == limits.nodeGroups &&
                rplSize == limits.rplSize &&
                segmentedMessagesReceived == limits.segmentedMessagesReceived &&
                segmentedMessagesSent == limits.segmentedMessagesSent &&
                provisionSessions == limits.provisionSessions &&
                gattConnections == limits.gattConnections;
    }

    public int getGattConnections() {
        return gattConnections;
    }

    public int getGroups() {
        return groups;
    }

    public int getNetworks() {
        return networks;
    }

    public int getNodeGroups() {
        return nodeGroups;
    }

    public int getNodeNetworks() {
        return nodeNetworks;
    }

    public int getNodes() {
        return nodes;
    }

    public int getProvisionSessions() {
        return provisionSessions;
    }

    public int getRplSize() {
        return rplSize;
    }

    public int getSegmentedMessagesReceived() {
        return segmentedMessagesReceived;
    }

    public int getSegmentedMessagesSent() {
        return segmentedMessagesSent;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps equal instances at equal
        // hash codes.
        return Objects.hash(networks, groups, nodes, nodeNetworks, nodeGroups, rplSize, segmentedMessagesReceived,
                segmentedMessagesSent, provisionSessions, gattConnections);
    }

    /**
     * Like every setter here, this stores the value as given, with no bounds checking.
     */
    public void setGattConnections(int gattConnections) {
        this.gattConnections = gattConnections;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public void setNetworks(int networks) {
        this.networks = networks;
    }

    public void setNodeGroups(int nodeGroups) {
        this.nodeGroups = nodeGroups;
    }

    public void setNodeNetworks(int nodeNetworks) {
        this.nodeNetworks = nodeNetworks;
    }

    public void setNodes(int nodes) {
        this.nodes = nodes;
    }

    public void setProvisionSessions(int provisionSessions) {
        this.provisionSessions = provisionSessions;
    }

    public void setRplSize(int rplSize) {
        this.rplSize = rplSize;
    }

    public void setSegmentedMessagesReceived(int segmentedMessagesReceived) {
        this.segmentedMessagesReceived = segmentedMessagesReceived;
    }

    public void setSegmentedMessagesSent(int segmentedMessagesSent) {
        this.segmentedMessagesSent = segmentedMessagesSent;
    }
}
