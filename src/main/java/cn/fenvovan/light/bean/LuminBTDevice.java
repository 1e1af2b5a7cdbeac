/*
 * Gathers what is known about one Bluetooth device in one place: its mesh node, a connectable
 * wrapper, a name and address, and the Android scan result. Every field is set on its own, so any
 * of them may still be null. Nothing here keeps the name or address in step with the scan result
 * or the node.
 */
package cn.fenvovan.light.bean;

import android.bluetooth.le.ScanResult;

import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import light.mesh.ConnectableDevice2;

public class LuminBTDevice {
    private Node node;
    private ConnectableDevice2 connectableDevice;
    private String name;
    private String address;
    /**
     * The android.bluetooth.le.ScanResult from a Bluetooth LE scan, stored as given.
     */
    private ScanResult scanResult;

    public String getAddress() {
        return address;
    }

    public ConnectableDevice2 getConnectableDevice() {
        return connectableDevice;
    }

    public String getName() {
        return name;
    }

    public Node getNode() {
        return node;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConnectableDevice(ConnectableDevice2 connectableDevice) {
        this.connectableDevice = connectableDevice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
