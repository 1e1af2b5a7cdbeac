package light.mesh;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Busy windows of the device-info queries and the set commands, and the deferred sends waiting in
 * each, shared by every {@link MeshLightController}.
 */
public class SendScheduler {
    /**
     * Static, so every controller sees the same windows; the get and set windows are kept apart.
     */
    public static long deviceInfoUntil;
    public static long setDeviceUntil;
    /**
     * Final lists, emptied and filled in place; the window fields above start at zero.
     */
    public static final List<ScheduledTask> pendingGetTasks = new ArrayList<>();
    public static final List<ScheduledTask> pendingSetTasks = new ArrayList<>();

    /**
     * A deferred send and the handler it was posted to, so that it can be cancelled.
     */
    public static class ScheduledTask {
        private final Handler handler;
        private final Runnable task;

        public ScheduledTask(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        public Handler getHandler() {
            return handler;
        }

        public Runnable getTask() {
            return task;
        }
    }
}
