/*
 * Mutable holder for one received sensor status: event type, source and destination addresses, app
 * key index, payload, property id, message flags and model. Event type, addresses, property id and
 * flags have package-private setters, so only code in this package can fill them, while app key
 * index, data and model setters are public. Nothing is validated; unset fields keep 0 or null.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorClientResponse {

    //region Variables

    private SensorCallback.SENSOR_EVENT_TYPE setMeshSensorEventType;
    private int src;
    private int dst;
    private int appKeyIndex;
    private byte[] data;
    private int propertyId;
    /**
     * Held as a raw int, unlike the SensorMessageFlags object kept by SensorClientRequest.
     */
    private int messageFlags;
    private Model model;

    //endregion

    //region Setters

    void setMeshSensorEventType(SensorCallback.SENSOR_EVENT_TYPE setMeshSensorEventType) {
        this.setMeshSensorEventType = setMeshSensorEventType;
    }

    void setSrc(int src) {
        this.src = src;
    }

    void setDst(int dst) {
        this.dst = dst;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    void setMessageFlags(int messageFlags) {
        this.messageFlags = messageFlags;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    //endregion

    //region Getters

    public SensorCallback.SENSOR_EVENT_TYPE getMeshSensorEventType() {
        // Returns whatever setMeshSensorEventType stored; null if it was never called.
        return setMeshSensorEventType;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public byte[] getData() {
        // Stored array itself, not a copy; null until setData is called.
        return data;
    }

    public int getDst() {
        return dst;
    }

    public int getMessageFlags() {
        return messageFlags;
    }

    public Model getModel() {
        return model;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public int getSrc() {
        return src;
    }

    //endregion

}
