/*
 * Group counterpart of the element sensor get job: it keeps a typed get model, a
 * SensorPropertiesGet and a GetGroupSensorStatusHandler, while the group itself lives in the
 * parent classes. The handler is the target for results, and ControlSensorJobBase.getElement maps
 * a reply's source address back to a group element.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.GetGroupSensorStatusHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

public abstract class ControlGroupSensorGetJobBase<T extends ControlValueGetSensorModel> extends ControlGroupSensorJobBase {
    private GetGroupSensorStatusHandler handler;
    private T model;
    private SensorPropertiesGet sensorPropertiesGet;

    public GetGroupSensorStatusHandler getHandler() {
        return handler;
    }

    public T getModel() {
        return model;
    }

    public SensorPropertiesGet getSensorPropertiesGet() {
        return sensorPropertiesGet;
    }

    public void setHandler(GetGroupSensorStatusHandler handler) {
        this.handler = handler;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setSensorPropertiesGet(SensorPropertiesGet sensorPropertiesGet) {
        this.sensorPropertiesGet = sensorPropertiesGet;
    }
}
