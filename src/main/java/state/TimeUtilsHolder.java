package state;

/**
 * While set, the keyframe sync task skips its runs.
 */
public abstract class TimeUtilsHolder {
    /**
     * Static: one flag for the whole process, false until set.
     */
    public static boolean paused;
}
