package timing;

/**
 * Intervals of the light status polling, and flags that screens set while polling must hold back
 * (scanning for devices, upgrading firmware).
 */
public abstract class TimeUtils {
    public static boolean enabled = true;
    public static boolean suspended;

    // one status request every 2 s
    public static long getPollInterval() {
        return 2000;
    }

    public static long getRefreshInterval() {
        return getPollInterval();
    }

    /**
     * One node is polled a tick, so a node's status counts as stale once a full round over count
     * nodes has passed.
     */
    public static long getTimeoutForCount(int count) {
        // At least one interval even for zero nodes: 0 or 1 gives 2000 ms, 5 gives 10000 ms.
        return getPollInterval() * Math.max(count, 1);
    }

    public static long getStaleThreshold(int count) {
        return getTimeoutForCount(count);
    }
}
