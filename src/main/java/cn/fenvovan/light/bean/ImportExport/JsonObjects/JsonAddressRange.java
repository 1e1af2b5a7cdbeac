/*
 * Holds a pair of address bounds as strings, with one getter and setter per field and no check
 * that the low value is below the high one.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonAddressRange {
    private String highAddress;
    private String lowAddress;

    public final String getHighAddress() {
        return this.highAddress;
    }

    public final String getLowAddress() {
        return this.lowAddress;
    }

    public final void setHighAddress(String highAddress) {
        this.highAddress = highAddress;
    }

    public final void setLowAddress(String lowAddress) {
        this.lowAddress = lowAddress;
    }
}
