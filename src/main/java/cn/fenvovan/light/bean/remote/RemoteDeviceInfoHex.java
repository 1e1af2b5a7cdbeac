package cn.fenvovan.light.bean.remote;

/**
 * Raw device information of a light (hex message) sent to the remote side.
 */
public class RemoteDeviceInfoHex {
    private String uuid;
    /**
     * Hex text kept as given; nothing here checks its length or digits.
     */
    private String message;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
