/*
 * Holds the inputs of a sensor setup write aimed at one element: a typed setup model, the property
 * id to write, message flags and a SetElementSensorStatusCallback for the outcome. The element and
 * group come from the parent classes, and subclasses read all of these through the getters once
 * the setters have filled them.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.SetElementSensorStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;

public abstract class ControlElementSensorSetJobBase<T extends ControlValueSetSensorSetupModel> extends ControlElementSensorJobBase {
    private SetElementSensorStatusCallback callback;
    private SensorMessageFlags flags;
    /**
     * Stays 0 until setPropertyId is called.
     */
    private int propertyId;
    private T model;

    public SetElementSensorStatusCallback getCallback() {
        return callback;
    }

    public SensorMessageFlags getFlags() {
        return flags;
    }

    public T getModel() {
        return model;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setCallback(SetElementSensorStatusCallback callback) {
        this.callback = callback;
    }

    public void setFlags(SensorMessageFlags flags) {
        this.flags = flags;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
