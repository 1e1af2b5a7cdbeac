package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

/**
 * Send flags of a scheduler message.
 */
public class SchedulerMessageFlags {

    /**
     * False by default: the message is sent unacknowledged and no status is awaited.
     */
    private boolean acknowledged;

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Set true before sending to receive a status; a new instance starts unacknowledged.
     */
    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
