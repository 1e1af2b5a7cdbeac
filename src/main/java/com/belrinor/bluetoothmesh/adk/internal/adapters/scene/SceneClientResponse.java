/*
 * Holds one incoming scene message; SceneAdapter.message sets all six fields before matching it
 * against waiting requests. Matching reads model id, source and app key index directly, and each
 * request's matchesResponse receives the whole response.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public class SceneClientResponse {
    private int appKeyIndex;

    public byte[] getData() {
        return data;
    }

    public Model getModel() {
        return model;
    }

    public int getSrc() {
        return src;
    }

    public int getDst() {
        return dst;
    }

    public SceneCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    private byte[] data;
    private Model model;
    private int src;
    private int dst;
    private SceneCallback.EVENT_TYPE eventType;

    void setDst(int dst) {
        this.dst = dst;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    void setSrc(int src) {
        this.src = src;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    void setEventType(SceneCallback.EVENT_TYPE eventType) {
        this.eventType = eventType;
    }
}
