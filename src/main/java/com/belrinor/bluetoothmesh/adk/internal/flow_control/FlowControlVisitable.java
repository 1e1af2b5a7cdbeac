package com.belrinor.bluetoothmesh.adk.internal.flow_control;

/**
 * A job that FlowControl can queue, run through a FlowControlVisitor, time out and retry.
 */
public interface FlowControlVisitable {

    /**
     * Queued jobs are taken in order of their priority, and in insertion order within one.
     */
    enum Priority {
        /**
         * Declaration order sets priority, because the comparator uses enum compareTo; the first
         * constant runs first.
         */
        Normal
    }

    void accept(FlowControlVisitor visitor);

    /**
     * A fresh copy, run in place of this job when it is retried.
     */
    FlowControlVisitable cloneVisitable();

    Priority getPriority();

    /**
     * False makes FlowControl run the job at once on the user thread, outside the queue.
     */
    boolean shouldQueue();

    boolean shouldTimeout();

    void timeout();
}
