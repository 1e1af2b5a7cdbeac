/*
 * Serializable holder that pairs a device name, a platform string and an int typeCode with an
 * array of firmware names. The array is stored and returned by reference, so a caller that edits
 * the returned array changes this object's contents.
 */
package cn.fenvovan.light.bean.resp;

import java.io.Serializable;

public class FirmwareDeviceInfo implements Serializable {

    private String[] firmwareNames;

    private String name;

    private String platform;

    private int typeCode;

    public String[] getFirmwareNames() {
        return firmwareNames;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setFirmwareNames(String[] firmwareNames) {
        this.firmwareNames = firmwareNames;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
