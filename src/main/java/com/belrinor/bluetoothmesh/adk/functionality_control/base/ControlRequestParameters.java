/*
 * Holds the transition time, delay, reply flag and transaction ID of a control request; values are
 * given only through a constructor and read back through getters, since the class has no setters.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.base;

public class ControlRequestParameters {
    private int transitionTime;
    private int delayTime;
    private final boolean requestReply;
    private int transactionId;

    public ControlRequestParameters(int transitionTime, int delayTime, boolean requestReply, int transactionId) {
        this.transitionTime = transitionTime;
        this.delayTime = delayTime;
        this.requestReply = requestReply;
        this.transactionId = transactionId;
    }
    /**
     * The three int fields keep Java's default of zero here, so getTransitionTime, getDelayTime
     * and getTransactionId all return 0 for an object built with only the reply flag.
     */
    public ControlRequestParameters(boolean requestReply) {
        this.requestReply = requestReply;
    }

    public int getDelayTime() { return this.delayTime; }

    public boolean getRequestReply() { return this.requestReply; }

    public int getTransactionId() { return this.transactionId; }

    public int getTransitionTime() { return this.transitionTime; }
}
