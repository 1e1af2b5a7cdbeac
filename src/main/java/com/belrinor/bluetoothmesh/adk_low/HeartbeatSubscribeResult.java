package com.belrinor.bluetoothmesh.adk_low;

/**
 * Heartbeat subscription state of the local configuration server, filled in by native code.
 */
public class HeartbeatSubscribeResult {
    public int src;
    public int dst;
    /**
     * period_log and remaining_log are log-encoded values as the stack reports them, not plain
     * seconds.
     */
    public int period_log;
    public int count;
    public int hop_min;
    public int hop_max;
    public int remaining_log;
    public long start;
}
