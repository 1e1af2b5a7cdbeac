/*
 * Mutable holder that pairs a device address string with a BTDeviceConnStatus value. Both fields
 * are package-visible and stay null until their setters run.
 */
package cn.fenvovan.light.bean.remote;

public class BTDeviceConn {
    String address;
    BTDeviceConnStatus connStatus;

    public String getAddress() {
        return address;
    }

    public BTDeviceConnStatus getConnStatus() {
        return connStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConnStatus(BTDeviceConnStatus connStatus) {
        this.connStatus = connStatus;
    }
}
