package cn.fenvovan.light.bean.remote;

/**
 * A Bluetooth device found by the remote controller's scan: address, name and device type.
 */
public class RemoteBTDevice {
    /**
     * All three fields start null and change only through the setters, with no checks.
     */
    private String address;
    private String name;
    private String deviceType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
