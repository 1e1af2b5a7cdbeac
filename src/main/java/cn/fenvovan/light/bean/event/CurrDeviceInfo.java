/*
 * Adds the details of the current light to the attributes inherited from AttrDetail. These are its
 * type code and name, battery level, controller and Bluetooth version codes and names, a
 * colour-temperature range, a command mode and the mesh address it belongs to. Every field starts
 * at 0, false or null. hasDetail records whether the details were fetched from the hardware, and
 * it changes only through setHasDetail.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.light.AttrDetail;

/**
 * Because it extends AttrDetail, an instance can be passed wherever an AttrDetail is expected, for
 * example into NodeAttrEvent.
 */
public class CurrDeviceInfo extends AttrDetail {

    private int deviceCode; /// 设备类型代号
    private int battery; /// 电池电量
    private int ctlVerCode; /// 控制器版本号
    private int bleVerCode; /// 蓝牙版本号
    private String deviceType; /// 设备类型
    private String ctlVerName; /// 控制版本名
    private String bleVerName; /// 蓝牙版本名
    private boolean hasDetail; /// 是否从硬件获取到详细信息
    private int mode; /// 传入的模式，用于配置发送命令时的模式
    /**
     * This class does not fix the array's length or order. The setter stores the caller's array by
     * reference.
     */
    private int[] rangeOfCCT; /// 设备色温范围
    private int sourceAddress; /// 所属设备mesh地址

    public int getBattery() {
        return battery;
    }

    public int getBleVerCode() {
        return bleVerCode;
    }

    public String getBleVerName() {
        return bleVerName;
    }

    public int getCtlVerCode() {
        return ctlVerCode;
    }

    public String getCtlVerName() {
        return ctlVerName;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the same array that was set, not a copy, so writing into it changes this object's
     * range.
     */
    public int[] getRangeOfCCT() {
        return rangeOfCCT;
    }

    public int getSourceAddress() {
        return sourceAddress;
    }

    /**
     * Stays false until setHasDetail(true) is called. The other setters do not change it.
     */
    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBleVerCode(int bleVerCode) {
        this.bleVerCode = bleVerCode;
    }

    public void setBleVerName(String bleVerName) {
        this.bleVerName = bleVerName;
    }

    public void setCtlVerCode(int ctlVerCode) {
        this.ctlVerCode = ctlVerCode;
    }

    public void setCtlVerName(String ctlVerName) {
        this.ctlVerName = ctlVerName;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRangeOfCCT(int[] rangeOfCCT) {
        this.rangeOfCCT = rangeOfCCT;
    }

    public void setSourceAddress(int sourceAddress) {
        this.sourceAddress = sourceAddress;
    }
}
