/*
 * Removes a group handler from the singleton adapter that matches its type. Java picks the
 * overload from the argument's static type at compile time, so the declared type of the variable
 * passed in decides which adapter is used. The time overload removes at once on the calling
 * thread. Every other overload posts the removal to the main thread, so it runs later, in order
 * with other main-thread work, and the caller returns before the handler is gone.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;

public class ControlRemoveHandler {
    /**
     * One Handler bound to the main Looper, shared by every instance because it is static.
     * Runnables posted to it run one at a time, in the order they were posted.
     */
    private static Handler mainThread = new Handler(Looper.getMainLooper());

    public void removeHandler(final GenericGroupHandler handler) {
        // The handler parameter is final so the anonymous Runnable can capture it and still use it
        // after this method has returned.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                GenericAdapter.getInstance().removeHandler(handler);
            }
        });
    }

    public void removeHandler(final LightControlGroupHandler handler) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                LightControlAdapter.getInstance().removeHandler(handler);
            }
        });
    }

    public void removeHandler(final SceneGroupHandler handler) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                SceneAdapter.getInstance().removeHandler(handler);
            }
        });
    }

    public void removeHandler(final SchedulerGroupHandler handler) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                SchedulerAdapter.getInstance().removeHandler(handler);
            }
        });
    }

    /**
     * Static and not posted: the removal runs synchronously on whichever thread calls it, unlike
     * the other overloads.
     */
    public static void removeHandler(TimeGroupHandler handler) {
        TimeAdapter.getInstance().removeHandler(handler);
    }

    /**
     * Handlers of this private base type are removed from the sensor adapter, not from one of the
     * control adapters.
     */
    public void removeHandler(final ControlGroupHandlerPrivate handler) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                SensorAdapter.getInstance().removeHandler(handler);
            }
        });
    }
}
