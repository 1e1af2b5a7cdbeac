/*
 * Holds one light control response from the low-level layer: source and destination addresses,
 * model, event type, app key index and raw payload. Source, destination and event type have
 * package-private setters, so only code in this adapter package can fill them; the other fields
 * can be set publicly.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk_low.LightControlCallback;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class LightControlClientResponse {
    private int src;
    private int dst;

    private Model model;
    private LightControlCallback.EVENT_TYPE eventType;
    private int appKeyIndex;
    private byte[] data;

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this object.
     */
    public byte[] getData() {
        return data;
    }

    public int getDst() {
        return dst;
    }

    public LightControlCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    public Model getModel() {
        return model;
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

    void setEventType(LightControlCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    void setSrc(int src) {
        this.src = src;
    }
}
