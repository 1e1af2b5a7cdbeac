package com.belrinor.bluetoothmesh.adk_low;

/**
 * Heartbeats received by the local configuration server.
 */
public interface ConfigurationServerCallback {
    /**
     * Reached through ConfigurationServerCallbackNative, which drops the heartbeat if no callback
     * was set.
     */
    void config_server_hb_cb(int src, int dst, int count);
}
