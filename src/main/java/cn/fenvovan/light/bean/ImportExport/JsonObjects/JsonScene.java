/*
 * Holds one scene: a name, a number kept as a string, and the string addresses that the scene
 * covers.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonScene {
    private String name;
    private String number;
    /**
     * Starts empty so that getAddresses returns a zero-length array rather than null on a fresh
     * object.
     */
    private String[] addresses = new String[0];

    public final String[] getAddresses() {
        return this.addresses;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    public final void setAddresses(String[] addresses) {
        this.addresses = addresses;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNumber(String number) {
        this.number = number;
    }
}
