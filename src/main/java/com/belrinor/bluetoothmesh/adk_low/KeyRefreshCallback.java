package com.belrinor.bluetoothmesh.adk_low;

/**
 * Progress of a key refresh procedure run by the provisioner.
 */
public interface KeyRefreshCallback {
    /**
     * status is a stack status code, read the same way as the ErrorCode values.
     */
    void key_refresh_completed(int netKeyIndex, int status);

    void key_refresh_node_update(int netKeyIndex, byte[] uuid, int phase, boolean failure);

    void key_refresh_update(int netKeyIndex, int phase);
}
