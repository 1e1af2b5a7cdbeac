/*
 * Reports a scanned device list item, flagged as newly added or as an update, along with the
 * item's address.
 */
package cn.fenvovan.light.bean.event;

import cn.fenvovan.light.bean.light.DeviceListItem;

public class ScanEvent {

    private boolean isAdd; /// add 或者 update
    private DeviceListItem item;

    private String deviceAddress;

    /**
     * Reads the address from item at construction, so a null item throws a NullPointerException. A
     * later setItem does not refresh deviceAddress, so the two can disagree.
     */
    public ScanEvent(boolean isAdd, DeviceListItem item) {
        this.isAdd = isAdd;
        this.item = item;
        this.deviceAddress = item.getAddress();
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public DeviceListItem getItem() {
        return item;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setItem(DeviceListItem item) {
        this.item = item;
    }
}
