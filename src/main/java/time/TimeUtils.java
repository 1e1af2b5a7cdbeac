package time;

/**
 * Set while the controller dialog is closed, so time updates are held back.
 */
public abstract class TimeUtils {
    /**
     * False by default, so time updates pass until it is set.
     */
    public static boolean suppressTimeUpdate;
}
