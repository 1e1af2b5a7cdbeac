/*
 * Maps the sensor cadence status reply to its public form. The reply bytes go into a new
 * SensorCadenceStatus, the matching callback event type is reported, and new get jobs are supplied
 * for either a single element or a group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorCadenceStatusPrivate implements ControlValueGetSensorModelPrivate {

    protected byte[] data;
    
    /**
     * Hands the reply bytes over without parsing them. A new status object is made on every call,
     * so separate replies never share one.
     */
    @Override
    public SensorCadenceStatus createStatusFromResponse(SensorClientResponse response) {
        SensorCadenceStatus sensorCadenceStatus = new SensorCadenceStatus();
        sensorCadenceStatus.setData(response.getData());

        return sensorCadenceStatus;
    }
    
    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;
    }
    
    /**
     * Returns a new job on every call, so no job state carries over between requests;
     * provideGroupJob below does the same for group addressing.
     */
    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetCadenceStatusJob();
    }
    
    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetCadenceStatusJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters/getters methods
    ///////////////////////////////////////////////////////////////////////////

    public void setData(byte[] data) {
        this.data = data;
    }
}
