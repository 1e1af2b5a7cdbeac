/*
 * Keeps an ordered queue of provisioning steps and runs them one at a time on the main thread. A
 * single background thread posts each step to the main looper. takeNext advances only when given
 * the running step during active provisioning, and it notifies the connection once the queue is
 * empty.
 */
package com.belrinor.bluetoothmesh.adk.internal.provisioning;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ProvisioningTasks {

    private final LinkedList<Runnable> tasks;
    private final ProvisionerConnectionPrivate provisionerConnection;

    private final Executor executor;
    private final Handler uiHandler;

    /**
     * Step most recently started; it is null before the first takeNext, so takeNext(null) starts
     * the queue.
     */
    private Runnable currentTask;

    public ProvisioningTasks(
            ProvisionerConnectionPrivate provisionerConnection) {
        this.tasks = new LinkedList<>();
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.provisionerConnection = provisionerConnection;
    }

    private void execute(final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(runnable);
            }
        });
    }

    void add(Runnable task) {
        tasks.add(task);
    }

    void addAll(Collection<? extends Runnable> tasks) {
        this.tasks.addAll(tasks);
    }

    void clear() {
        tasks.clear();
    }

    /**
     * Returns the live queue, so changes made through it affect what takeNext polls.
     */
    LinkedList<Runnable> getTasks() {
        return tasks;
    }

    void prepend(Runnable task) {
        tasks.add(0, task);
    }

    synchronized void takeNext(Runnable task) {
        // A call from any step other than the current one, or one made after provisioning stopped,
        // is ignored, so a late or repeated completion cannot skip a step.
        if (!provisionerConnection.isProvisioning() || currentTask != task) {
            return;
        }

        currentTask = tasks.poll();
        execute(currentTask != null ? currentTask : new Runnable() {
            @Override
            public void run() {
                provisionerConnection.handleTasksFinished();
            }
        });
    }
}
