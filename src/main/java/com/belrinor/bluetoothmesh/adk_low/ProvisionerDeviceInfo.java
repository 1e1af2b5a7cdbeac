/*
 * Immutable record of one device-database entry, the type returned by
 * ProvisionerNative.mesh_provisioner_ddb_get. Its package-private constructor limits creation to
 * this package, and toString lists all four fields for the Provisioner log line.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class ProvisionerDeviceInfo {
    private final int devKeyIndex;
    private final int netKeyIndex;
    private final int meshAddress;
    private final int numElements;

    /**
     * Values are stored exactly as given, with no range checks.
     */
    ProvisionerDeviceInfo(int devKeyIndex, int netKeyIndex, int meshAddress, int numElements) {
        this.devKeyIndex = devKeyIndex;
        this.netKeyIndex = netKeyIndex;
        this.meshAddress = meshAddress;
        this.numElements = numElements;
    }

    public int getDevKeyIndex() {
        return devKeyIndex;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public int getNumElements() {
        return numElements;
    }

    @Override
    public String toString() {
        return "ProvisionerDeviceInfo{" +
                "devKeyIndex=" + devKeyIndex +
                ", netKeyIndex=" + netKeyIndex +
                ", meshAddress=" + meshAddress +
                ", numElements=" + numElements +
                '}';
    }
}
