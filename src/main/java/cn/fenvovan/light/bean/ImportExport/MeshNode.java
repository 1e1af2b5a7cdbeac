package cn.fenvovan.light.bean.ImportExport;

/**
 * A light as backed up with its mesh network: its name, Bluetooth address and uuid.
 */
public class MeshNode {
    /**
     * Plain bean: every field starts null and changes only through the setters; nothing here is
     * checked.
     */
    private String name;
    private String macAddress;
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
