/*
 * Holds the header of a device composition data page, both as decoded fields and as the raw bytes
 * it came from. The byte-array constructor reads four 16-bit values from offsets 0, 2, 4 and 6 and
 * a feature bit field from offset 8. The no-argument constructor and the setters fill the fields
 * without any bytes. Equality and hashing use only the raw bytes, never the decoded fields.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.dcd;

import com.belrinor.bluetoothmesh.adk.data_model.dcd.DeviceCompositionData;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;

public class DeviceCompositionDataImpl implements DeviceCompositionData {
    private int cid;
    private int pid;
    private int vid;
    private int crpl;

    private boolean supportsRelay;
    private boolean supportsProxy;
    private boolean supportsFriend;
    private boolean supportsLowPower;

    private byte[] data;

    public DeviceCompositionDataImpl() {
    }

    /**
     * The array must hold at least 10 bytes, because the last read is a 16-bit value at offset 8.
     */
    public DeviceCompositionDataImpl(byte[] data) {
        // Each flag tests one bit of the same value: bit 0 for relay, bit 1 for proxy, bit 2 for
        // friend and bit 3 for low power. For example, a value of 5 sets relay and friend and
        // clears proxy and low power.
        this.supportsRelay = (Utils.convertUint16ToInt(data, 8) & 1) != 0;
        this.supportsProxy = (Utils.convertUint16ToInt(data, 8) & 2) != 0;
        this.supportsFriend = (Utils.convertUint16ToInt(data, 8) & 4) != 0;
        this.supportsLowPower = (Utils.convertUint16ToInt(data, 8) & 8) != 0;

        this.cid = Utils.convertUint16ToInt(data, 0);
        this.pid = Utils.convertUint16ToInt(data, 2);
        this.vid = Utils.convertUint16ToInt(data, 4);
        this.crpl = Utils.convertUint16ToInt(data, 6);

        // The array is kept by reference and getData hands back that same array, so changing its
        // contents afterwards changes equals and hashCode but not the decoded fields.
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        DeviceCompositionDataImpl that = (DeviceCompositionDataImpl) o;

        // Two instances built through the setters both hold null data, so they compare equal
        // whatever their fields contain, because Arrays.equals returns true for two nulls.
        return Arrays.equals(data, that.data);
    }

    @Override
    public int getCid() {
        return cid;
    }

    @Override
    public int getCrpl() {
        return crpl;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int getPid() {
        return pid;
    }

    @Override
    public int getVid() {
        return vid;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setCrpl(int crpl) {
        this.crpl = crpl;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSupportsFriend(boolean supportsFriend) {
        this.supportsFriend = supportsFriend;
    }

    public void setSupportsLowPower(boolean supportsLowPower) {
        this.supportsLowPower = supportsLowPower;
    }

    public void setSupportsProxy(boolean supportsProxy) {
        this.supportsProxy = supportsProxy;
    }

    public void setSupportsRelay(boolean supportsRelay) {
        this.supportsRelay = supportsRelay;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    @Override
    public boolean supportsFriend() {
        return supportsFriend;
    }

    @Override
    public boolean supportsLowPower() {
        return supportsLowPower;
    }

    @Override
    public boolean supportsProxy() {
        return supportsProxy;
    }

    @Override
    public boolean supportsRelay() {
        return supportsRelay;
    }
}
