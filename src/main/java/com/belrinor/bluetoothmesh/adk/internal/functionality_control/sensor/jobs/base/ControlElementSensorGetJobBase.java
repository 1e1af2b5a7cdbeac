/*
 * Holds the inputs and result callback of a sensor read aimed at one element: a typed get model, a
 * SensorPropertiesGet and a GetElementSensorStatusCallback, on top of the element and group kept
 * by the parent classes. Subclasses fill these through the setters before the job runs, then read
 * them back when building the request and handling the result.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementSensorStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

public abstract class ControlElementSensorGetJobBase<T extends ControlValueGetSensorModel> extends ControlElementSensorJobBase {
    private GetElementSensorStatusCallback callback;
    private T model;
    private SensorPropertiesGet sensorPropertiesGet;

    public GetElementSensorStatusCallback getCallback() {
        return callback;
    }

    public T getModel() {
        return model;
    }

    public SensorPropertiesGet getSensorPropertiesGet() {
        return sensorPropertiesGet;
    }

    public void setCallback(GetElementSensorStatusCallback callback) {
        this.callback = callback;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setSensorPropertiesGet(SensorPropertiesGet sensorPropertiesGet) {
        this.sensorPropertiesGet = sensorPropertiesGet;
    }
}
