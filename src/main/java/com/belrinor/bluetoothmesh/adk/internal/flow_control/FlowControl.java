/*
 * Runs jobs strictly one at a time. Queued jobs go into a priority queue on a single scheduler
 * thread, and each job's accept(visitor) is posted to the main-looper Handler. The next job starts
 * only when jobDone reports the current one or when its timeout fires. A job that ends with the
 * wrong-state error code is cloned and rerun after errorTimeout ms, up to maxRetryCount times.
 * Jobs whose shouldQueue is false skip the queue and run straight on the user thread.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.ErrorCode;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * FlowControl is responsible for delaying incoming jobs so they can be handled in order.
 */
public class FlowControl {

    private static final String TAG = FlowControl.class.getSimpleName();

    /**
     * The one thread that changes the queue, currentJob and retryCount, so those changes happen in
     * order without locks.
     */
    private final ScheduledExecutorService flowControlThread = Executors.newSingleThreadScheduledExecutor();
    /**
     * Highest priority first, and first-in-first-out among equal priorities; the capacity of 1 is
     * only initial.
     */
    private final OrderedPriorityQueue<FlowControlVisitable> jobQueue = new OrderedPriorityQueue<>(1, new FlowControlVisitableComparator());
    private final FlowControlVisitor visitor;
    /**
     * timeout is how long a running job may take before it is abandoned, errorTimeout is the delay
     * before a retry, both in milliseconds.
     */
    private final int timeout;
    private final int errorTimeout;
    private final int maxRetryCount;

    /**
     * Runs job bodies, completions and timeout callbacks; setUserThread replaces it for later
     * posts.
     */
    private Handler userThread = new Handler(Looper.getMainLooper());
    /**
     * null means idle, so the next enqueued job starts at once.
     */
    private FlowControlVisitable currentJob = null;
    private int retryCount = 0;
    /**
     * When set, every job reaching doCurrentJob is timed out instead of run, which drains the
     * whole queue.
     */
    private boolean shouldAbort = false;

    public FlowControl(FlowControlVisitor visitor, int timeout, int errorTimeout, int maxRetryCount) {
        Logger.v(TAG, "FlowControl: visitor " + visitor + " timeout " + timeout + " errorTimeout " + errorTimeout + " maxRetryCount " + maxRetryCount);
        // Gives the visitors the link they use to report jobDone back to this instance.
        visitor.setFlowControl(this);
        this.visitor = visitor;
        this.timeout = timeout;
        this.errorTimeout = errorTimeout;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Enqueues requested job.
     * @param job Job to be executed
     */
    public void enqueueJob(FlowControlVisitable job) {
        if (job.shouldQueue()) {
            flowControlThread.execute(() -> {
                Logger.d(TAG, "enqueueJob: " + job);
                jobQueue.add(job);

                // A busy queue only stores the job; it starts later from jobDone or a timeout.
                if (currentJob == null) {
                    doNextJob();
                }
            });
        }
        else {
            // execute immediate job directly
            userThread.post(() -> job.accept(visitor));
        }
    }

    /**
     * Should be called after job has been finished even if the result
     * was complete failure.
     * @param job Job that has finished
     * @param error Error that has occurred or null when there was no error
     * @param completion Notification call when the job has finished
     */
    public void jobDone(final FlowControlVisitable job, final ErrorType error, final Runnable completion) {
        if (job.shouldQueue()) {
            flowControlThread.execute(() -> {
                Logger.d(TAG, "jobDone: " + job + " error " + error);
                // Ignores reports for jobs no longer current, such as one already timed out or the
                // instance replaced by a retry clone.
                if (job != currentJob)
                    return;

                // Only the wrong-state code triggers a retry; any other error completes the job
                // normally.
                if (error != null && error.getErrorCode() != null && error.getErrorCode() == getWrongStateErrorCode()) {
                    // On a retry, no completion is posted and the queue does not advance.
                    if (tryToRetryJob())
                        return;
                }

                Logger.d(TAG, "jobDone");
                if (completion != null) {
                    // Posted before doNextJob posts the next job, and the Handler runs posts in
                    // order, so this completion runs before the next job's accept.
                    userThread.post(completion);
                }
                doNextJob();
            });
        }
        else {
            // Immediate jobs are not tracked, so only the completion is posted.
            if (completion != null) {
                userThread.post(completion);
            }
        }
    }

    private boolean tryToRetryJob() {
        // With maxRetryCount 3, retryCount goes 0, 1, 2 to 3 over three retries, so the job runs
        // at most four times; the fourth wrong-state error completes it.
        if (retryCount >= maxRetryCount) {
            return false;
        }

        Logger.d(TAG, "tryToRetryJob: retry");
        // Replacing currentJob with a clone makes late reports for the old instance fail the check
        // in jobDone, and also disarms its pending timeout, whose captured job no longer matches.
        flowControlThread.submit(() -> {
            retryCount++;
            // clone the current job before running it again
            currentJob = currentJob.cloneVisitable();
            doCurrentJobDelayed();
        });
        return true;
    }

    int getWrongStateErrorCode() {
        return ErrorCode.bg_err_wrong_state();
    }

    private void doNextJob() {
        Logger.d(TAG, "doNextJob");
        // null when the queue is empty, which leaves the flow idle.
        currentJob = jobQueue.poll();
        if (currentJob != null) {
            // Each job gets a full retry budget.
            retryCount = 0;

            doCurrentJob();
        }
    }

    private void doCurrentJob() {
        Logger.v(TAG, "doCurrentJob");
        if (shouldAbort) {
            Log.e(TAG, "job aborted");
            // In this branch timeout() runs on the scheduler thread, not the user thread, and the
            // queue moves on at once.
            currentJob.timeout();
            doNextJob();
        } else {
            userThread.post(() -> {
                // The timer is armed on the user thread just before the job runs.
                if (currentJob.shouldTimeout()) {
                    setupTimeout();
                }
                currentJob.accept(visitor);
            });
        }
    }

    private void doCurrentJobDelayed() {
        // Retries wait errorTimeout ms before running again.
        flowControlThread.schedule(this::doCurrentJob, (long) errorTimeout, TimeUnit.MILLISECONDS);
    }

    private void setupTimeout() {
        // Captured so the timer only acts if the same job is still current; a jobDone or retry
        // clone that changes currentJob disarms it.
        final FlowControlVisitable referenceJob = currentJob;
        flowControlThread.schedule(() -> {
            if (referenceJob != currentJob)
                return;

            Logger.d(TAG, "setupTimeout: timeout");
            // The timed-out job gets its timeout callback on the user thread, and no completion is
            // posted for it.
            userThread.post(referenceJob::timeout);
            doNextJob();
        }, (long) timeout, TimeUnit.MILLISECONDS);
    }

    public void setShouldAbort(boolean shouldAbort) {
        this.shouldAbort = shouldAbort;
    }

    void setUserThread(Handler userThread) {
        this.userThread = userThread;
    }
}
