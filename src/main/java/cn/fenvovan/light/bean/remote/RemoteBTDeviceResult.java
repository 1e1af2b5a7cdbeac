/*
 * Holds a list of RemoteBTDevice entries alongside an int group address. The list reference is
 * stored as given, without copying, and no entry or duplicate check is made.
 */
package cn.fenvovan.light.bean.remote;

import java.util.List;

public class RemoteBTDeviceResult {
    private List<RemoteBTDevice> devices;

    private int groupAddress;

    public List<RemoteBTDevice> getDevices() {
        return devices;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setDevices(List<RemoteBTDevice> devices) {
        this.devices = devices;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }
}
