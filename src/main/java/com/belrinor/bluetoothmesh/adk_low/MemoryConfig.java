/*
 * Holds the stack's memory limits as plain mutable ints with defaults. No value is checked, so
 * zero, negative or oversized numbers reach native code as they are. Most limits have a getter and
 * a setter, but maxSubscriptions and maxElements have only getters, so through this class they
 * stay at 16 and 8.
 */
package com.belrinor.bluetoothmesh.adk_low;

/**
 * Memory limits the stack is built with; read by native code when the mesh is initialised.
 */
public class MemoryConfig {
    /**
     * All of these are read by native code when the mesh starts. A change made with a setter after
     * that point is not shown to take effect.
     */
    private int maxNetKeys = 7;
    private int maxAppKeys = 32;
    private int maxAppBinds = 32;
    private int maxSubscriptions = 16;
    private int maxElements = 8;
    private int netCacheSize = 32;
    private int replaySize = 32;
    /**
     * Send and receive segment limits are set separately and both default to 4. Raising only one
     * of them leaves the other at its own value.
     */
    private int maxSendSegs = 4;
    private int maxRecvSegs = 4;
    private int maxProvisionSessions = 2;
    private int maxGattConnections = 3;
    /**
     * Provisioner-side limits: device database entries (255 by default), and net keys (4) and app
     * keys (8) kept per node.
     */
    private int provisionerMaxDdbEntries = 255;
    private int provisionerMaxNodeNetKeys = 4;
    private int provisionerMaxNodeAppKeys = 8;

    public int getMaxNetKeys() {
        return maxNetKeys;
    }

    /**
     * Accepts any int, including 0 or a negative value. No check here stops a setting that the
     * stack may not accept.
     */
    public void setMaxNetKeys(int maxNetKeys) {
        this.maxNetKeys = maxNetKeys;
    }

    public int getMaxAppKeys() {
        return maxAppKeys;
    }

    public void setMaxAppKeys(int maxAppKeys) {
        this.maxAppKeys = maxAppKeys;
    }

    public int getMaxAppBinds() {
        return maxAppBinds;
    }

    public void setMaxAppBinds(int maxAppBinds) {
        this.maxAppBinds = maxAppBinds;
    }

    public int getMaxSubscriptions() {
        return maxSubscriptions;
    }

    /**
     * With no setter for this field or for maxSubscriptions, the values seen through this class
     * are always the defaults of 8 elements and 16 subscriptions.
     */
    public int getMaxElements() {
        return maxElements;
    }

    public int getNetCacheSize() {
        return netCacheSize;
    }

    public void setNetCacheSize(int netCacheSize) {
        this.netCacheSize = netCacheSize;
    }

    public int getReplaySize() {
        return replaySize;
    }

    public void setReplaySize(int replaySize) {
        this.replaySize = replaySize;
    }

    public int getMaxSendSegs() {
        return maxSendSegs;
    }

    public void setMaxSendSegs(int maxSendSegs) {
        this.maxSendSegs = maxSendSegs;
    }

    public int getMaxRecvSegs() {
        return maxRecvSegs;
    }

    public void setMaxRecvSegs(int maxRecvSegs) {
        this.maxRecvSegs = maxRecvSegs;
    }

    public int getMaxProvisionSessions() {
        return maxProvisionSessions;
    }

    public void setMaxProvisionSessions(int maxProvisionSessions) {
        this.maxProvisionSessions = maxProvisionSessions;
    }

    public int getMaxGattConnections() {
        return maxGattConnections;
    }

    public void setMaxGattConnections(int maxGattConnections) {
        this.maxGattConnections = maxGattConnections;
    }

    public int getProvisionerMaxDdbEntries() {
        return provisionerMaxDdbEntries;
    }

    public void setProvisionerMaxDdbEntries(int provisionerMaxDdbEntries) {
        this.provisionerMaxDdbEntries = provisionerMaxDdbEntries;
    }

    public int getProvisionerMaxNodeNetKeys() {
        return provisionerMaxNodeNetKeys;
    }

    public void setProvisionerMaxNodeNetKeys(int provisionerMaxNodeNetKeys) {
        this.provisionerMaxNodeNetKeys = provisionerMaxNodeNetKeys;
    }

    public int getProvisionerMaxNodeAppKeys() {
        return provisionerMaxNodeAppKeys;
    }

    public void setProvisionerMaxNodeAppKeys(int provisionerMaxNodeAppKeys) {
        this.provisionerMaxNodeAppKeys = provisionerMaxNodeAppKeys;
    }
}
