/*
 * Maps the sensor column status reply to its public form. The reply bytes go into a new
 * SensorColumnStatus, the matching callback event type is reported, and new get jobs are supplied
 * for either a single element or a group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorColumnStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorColumnStatusPrivate implements ControlValueGetSensorModelPrivate {

    protected byte[] data;

    /**
     * Hands the reply bytes over without parsing them. A new status object is built on each call,
     * so one reply's result never overwrites another's.
     */
    @Override
    public SensorColumnStatus createStatusFromResponse(SensorClientResponse response) {
        SensorColumnStatus sensorColumnStatus = new SensorColumnStatus();
        sensorColumnStatus.setData(response.getData());

        return sensorColumnStatus;
    }

    /**
     * This must stay the column status event so that it pairs with the SensorColumnStatus built
     * above.
     */
    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS;
    }

    /**
     * Returns a new job on each call, so no request state is shared between calls; the group
     * variant below does the same.
     */
    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetColumnStatusJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetColumnStatusJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters/getters methods
    ///////////////////////////////////////////////////////////////////////////

    public void setData(byte[] data) {
        this.data = data;
    }
}
