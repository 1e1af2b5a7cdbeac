/*
 * Holds the inputs of a sensor setup write sent to a group: a typed setup model, the property id,
 * message flags and a SetGroupSensorStatusHandler for results. The group and app key index come
 * from ControlSensorJobBase, and its getElement method ties a reply to a member element by source
 * address.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.SetGroupSensorStatusHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;

public abstract class ControlGroupSensorSetJobBase<T extends ControlValueSetSensorSetupModel> extends ControlGroupSensorJobBase {
    private SetGroupSensorStatusHandler handler;
    private SensorMessageFlags flags;
    /**
     * Stays 0 until setPropertyId runs.
     */
    private int propertyId;
    private T model;

    public SensorMessageFlags getFlags() {
        return flags;
    }

    public SetGroupSensorStatusHandler getHandler() {
        return handler;
    }

    public T getModel() {
        return model;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setFlags(SensorMessageFlags flags) {
        this.flags = flags;
    }

    public void setHandler(SetGroupSensorStatusHandler handler) {
        this.handler = handler;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
