/*
 * Mutable holder for one scheduler client event: its event type, source and destination addresses,
 * application key index, element index, message flags and raw status bytes. Each field is filled
 * in by a setter and read back by a getter. Setters do no checking, and getStatus returns the
 * stored array reference, so a caller that changes it changes the response.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response;

import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

public class SchedulerClientResponse {
    private int appIndex;
    private int dst;
    private int elemIndex;
    private SchedulerCallback.EventType eventType;
    private int messageFlags;
    private int src;
    /**
     * Raw status payload; stays null until setStatus is called.
     */
    private byte[] status;

    public int getAppIndex() {
        return appIndex;
    }

    public int getDst() {
        return dst;
    }

    public int getElemIndex() {
        return elemIndex;
    }

    public SchedulerCallback.EventType getEventType() {
        return eventType;
    }

    public int getMessageFlags() {
        return messageFlags;
    }

    public int getSrc() {
        return src;
    }

    public byte[] getStatus() {
        return status;
    }

    public void setAppIndex(int appIndex) {
        this.appIndex = appIndex;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public void setElemIndex(int elemIndex) {
        this.elemIndex = elemIndex;
    }

    public void setEventType(SchedulerCallback.EventType eventType) {
        this.eventType = eventType;
    }

    public void setMessageFlags(int messageFlags) {
        this.messageFlags = messageFlags;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setStatus(byte[] status) {
        this.status = status;
    }
}
