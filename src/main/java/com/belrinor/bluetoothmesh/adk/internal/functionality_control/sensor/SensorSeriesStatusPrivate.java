/*
 * Maps the sensor series status reply to its public form. The reply bytes go into a new
 * SensorSeriesStatus, the matching callback event type is reported, and new get jobs are supplied
 * for either a single element or a group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSeriesStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorSeriesStatusPrivate implements ControlValueGetSensorModelPrivate {

    protected byte[] data;

    /**
     * Hands the reply bytes over without parsing them. A new status object is made on every call,
     * so results from separate replies stay apart.
     */
    @Override
    public SensorSeriesStatus createStatusFromResponse(SensorClientResponse response) {
        SensorSeriesStatus sensorSeriesStatus = new SensorSeriesStatus();
        sensorSeriesStatus.setData(response.getData());

        return sensorSeriesStatus;
    }

    /**
     * This must stay the series status event so that it pairs with the SensorSeriesStatus built
     * above.
     */
    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS;
    }

    /**
     * Returns a new job on each call, so no request state is shared between calls; the group
     * variant below does the same.
     */
    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetSeriesStatusJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetSeriesStatusJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters/getters methods
    ///////////////////////////////////////////////////////////////////////////

    public void setData(byte[] data) {
        this.data = data;
    }
}
