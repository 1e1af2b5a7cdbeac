/*
 * Wraps a mesh Node as a row in a device list. It reads the node's address and device type code
 * once, at construction, and then carries list state: the checked flag, membership of the current
 * group, the last scan time, the connection error flag and message, and a current/total progress
 * pair.
 */
package cn.fenvovan.light.bean.light;

import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.utils.DeviceLightUtils;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import app.addDevice.DeviceCatalog;

import mesh.MeshDeviceDescription;

public class DeviceListItem {
    private Node node;
    private MeshDeviceDescription deviceDescription;
    /**
     * 0 until setLastScanTime is called.
     */
    private long lastScanTime = 0L;
    private String address;
    private boolean isInCurrGroup = false;
    private boolean isChecked = false;
    private int deviceTypeCode;

    private boolean isConnectError = false;
    private String connectErrorMsg = "";

    /**
     * These are plain counters with no check that currProgress stays within totalProgress.
     */
    private int totalProgress = 0;
    private int currProgress = 0;

    /**
     * address stays "" when there is no node info or its address is null, and deviceTypeCode stays
     * 0 when the type is null. setNode later does not refresh either value.
     */
    public DeviceListItem(Node node) {
        this.node = node;
        address = "";
        NodeInfo nodeInfo = DeviceLightUtils.getNodeInfo(node);
        if (nodeInfo != null){
            if (nodeInfo.getAddress() != null){
                address = nodeInfo.getAddress();
            }
            if (nodeInfo.getType() != null){
                // Two lookups: the node type string gives a model, and that model gives the
                // numeric code.
                deviceTypeCode = DeviceCatalog.getTypeCode2(DeviceCatalog.getModelOf(nodeInfo.getType()));
            }
        }
    }

    public DeviceListItem(MeshDeviceDescription deviceDescription) {
        throw null;
    }

    public int getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(int deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public MeshDeviceDescription getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(MeshDeviceDescription deviceDescription) {
        throw null;
    }

    public boolean isConnectError() {
        return isConnectError;
    }

    /**
     * Clearing the flag also clears the message, so calling setConnectErrorMsg and then
     * setConnectError(false) loses the text. Setting the flag to true keeps any existing message.
     */
    public void setConnectError(boolean connectError) {
        isConnectError = connectError;
        if (!isConnectError){
            connectErrorMsg = "";
        }
    }

    public String getConnectErrorMsg() {
        return connectErrorMsg;
    }

    public void setConnectErrorMsg(String connectErrorMsg) {
        this.connectErrorMsg = connectErrorMsg;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public int getCurrProgress() {
        return currProgress;
    }

    public void setCurrProgress(int currProgress) {
        this.currProgress = currProgress;
    }

    public long getLastScanTime() {
        return lastScanTime;
    }

    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isInCurrGroup() {
        return isInCurrGroup;
    }

    public void setInCurrGroup(boolean inCurrGroup) {
        isInCurrGroup = inCurrGroup;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }
}
