/*
 * Holds one group: its name, its own address and its parent address as strings, and the int index
 * of the application key it uses.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonGroup {
    private String address;
    /**
     * This is a primitive int, so an unset index reads as 0 and cannot be told apart from a real
     * index 0.
     */
    private int appKeyIndex;
    private String name;
    private String parentAddress;

    public final String getAddress() {
        return this.address;
    }

    public final int getAppKeyIndex() {
        return this.appKeyIndex;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParentAddress() {
        return this.parentAddress;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setParentAddress(String parentAddress) {
        this.parentAddress = parentAddress;
    }
}
