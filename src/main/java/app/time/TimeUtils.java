package app.time;

/**
 * Cleared while a device is being provisioned, so mesh syncing waits for it.
 */
public abstract class TimeUtils {
    /**
     * Starts true, so syncing is allowed until some code clears this shared flag.
     */
    public static boolean syncEnabled = true;
}
