package cn.fenvovan.light.bean.event;

/**
 * Push message telling this device to sign out; timestamp is when the other sign-in happened.
 */
public class ForceQuitOfflineEvent {
    /**
     * With no setter or constructor, this stays 0 unless deserialization fills it.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
