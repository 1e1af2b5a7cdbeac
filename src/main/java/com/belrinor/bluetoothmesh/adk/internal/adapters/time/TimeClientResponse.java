/*
 * A mutable holder for one incoming time message. TimeAdapter.message fills it from the stack
 * callback and hands it to every matching callback. The setters for source, destination and event
 * type are package-private, so only this package fills those fields.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

public class TimeClientResponse {
    private int element;
    private int dst;
    private int src;
    private int appKeyIndex;
    /**
     * Holds the raw message bytes as the stack delivered them.
     */
    private byte[] data;
    private TimeCallback.EVENT_TYPE eventType;

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public byte[] getData() {
        return data;
    }

    public int getDst() {
        return dst;
    }

    public int getElement() {
        return element;
    }

    public TimeCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    public int getSrc() {
        return src;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    void setDst(int dst) {
        this.dst = dst;
    }

    public void setElement(int element) {
        this.element = element;
    }

    void setEventType(TimeCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    void setSrc(int src) {
        this.src = src;
    }
}
