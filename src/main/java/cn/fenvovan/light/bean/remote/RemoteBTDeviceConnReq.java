/*
 * Request holder for a list of device strings and an int group address. The list is stored and
 * returned as the same reference without checks, and groupAddress reads 0 until set.
 */
package cn.fenvovan.light.bean.remote;

import java.util.List;

public class RemoteBTDeviceConnReq {
    private List<String> devices;

    private int groupAddress;

    public List<String> getDevices() {
        return devices;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }
}
