package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

/**
 * Base for sensor jobs sent to the whole group; replies may come from several elements.
 */
public abstract class ControlGroupSensorJobBase extends ControlSensorJobBase {
    /**
     * Guarded by this object's lock, so a cancel from another thread is seen by isCanceled.
     */
    private boolean canceled;

    public synchronized boolean isCanceled() {
        return canceled;
    }

    /**
     * The flag only goes one way: nothing here clears it, so a canceled job stays canceled.
     */
    public synchronized void cancel() {
        canceled = true;
    }
}
