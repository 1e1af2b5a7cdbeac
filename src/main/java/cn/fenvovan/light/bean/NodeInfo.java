/*
 * Keeps the displayed status of one mesh node: identity, on state, mode, curve, intensity,
 * battery, version names and codes, online flag, type, cct range and product line. Built from a
 * Node, it fills the identity fields and sets defaults. Built empty, its fields stay at Java
 * defaults until set. getCctRange and getProductLine never return null, falling back to a default
 * range and an empty string.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.utils.CommonUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import app.addDevice.DeviceCatalog;

public class NodeInfo {
    private String name;
    private String address;
    private String uuid;
    private boolean isLightOn;
    private int mode;
    private int curve;
    private float intensity;
    private int battery;
    private String bleVerName;
    private int bleVerCode;
    private String ctlVerName;
    private int ctlVerCode;
    private boolean isOnline;
    private String type;
    private long refreshTime;
    private boolean isCCTExpanded;
    private int[] cctRange;
    private String productLine;

    /**
     * node must be non-null, because setDefaultData calls its methods straight away.
     */
    public NodeInfo(Node node){
        setDefaultData(node);
    }

    /**
     * Leaves every field at its Java default: strings and the cct range null, numbers 0, and
     * booleans false. That includes isOnline, unlike the Node constructor.
     */
    public NodeInfo(){

    }

    private void setDefaultData(Node node){
        name = node.getName();
        address = node.getName();
        // The node's uuid bytes become a hex string through CommonUtils.
        uuid = CommonUtils.bytesToHex(node.getUuid());
        bleVerName = "";
        ctlVerName = "";
        // A null node name gives an empty type instead of a catalog lookup, so this call never
        // passes null to DeviceCatalog.
        type = node.getName() == null ? "" : DeviceCatalog.getModelName(node.getName());
        isLightOn = false;
        // A node built this way counts as online and off until the setters change it.
        isOnline = true;
        isCCTExpanded = false;
        // This is the same default pair that getCctRange falls back to.
        cctRange = new int[]{2700, 10000};
    }

    public String getAddress() {
        return address;
    }

    public int getBattery() {
        return battery;
    }

    public int getBleVerCode() {
        return bleVerCode;
    }

    public String getBleVerName() {
        return bleVerName;
    }

    public int[] getCctRange() {
        // Covers objects built with the no-arg constructor or after setCctRange(null). The default
        // is stored, so later calls return that same array. Because the array is returned by
        // reference, writing to it changes this node's range.
        if(null == cctRange){
            cctRange = new int[]{2700, 10000};
        }
        return cctRange;
    }

    public int getCtlVerCode() {
        return ctlVerCode;
    }

    public String getCtlVerName() {
        return ctlVerName;
    }

    public int getCurve() {
        return curve;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public String getProductLine() {
        // Maps null to "" without storing it, so productLine itself may stay null.
        return productLine == null ? "" : productLine;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCCTExpanded() {
        return isCCTExpanded;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setCCTExpanded(boolean CCTExpanded) {
        isCCTExpanded = CCTExpanded;
    }

    public void setCctRange(int[] cctRange) {
        this.cctRange = cctRange;
    }

    public void setCtlVerCode(int ctlVerCode) {
        this.ctlVerCode = ctlVerCode;
    }

    public void setCtlVerName(String ctlVerName) {
        this.ctlVerName = ctlVerName;
    }

    public void setCurve(int curve) {
        this.curve = curve;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setLightOn(boolean lightOn) {
        isLightOn = lightOn;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setProductLine(String productLine) {
        this.productLine = productLine;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
