/*
 * Maps the reply for a single sensor setting to its public form. The reply bytes go into a new
 * SensorSettingStatus, the matching callback event type is reported, and new get jobs are supplied
 * for either a single element or a group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorSettingStatusPrivate implements ControlValueGetSensorModelPrivate {

    protected byte[] data;

    /**
     * Hands the reply bytes over without parsing them. A new status object is made on each call,
     * so separate replies never share one.
     */
    @Override
    public SensorSettingStatus createStatusFromResponse(SensorClientResponse response) {
        SensorSettingStatus sensorSettingStatus = new SensorSettingStatus();
        sensorSettingStatus.setData(response.getData());

        return sensorSettingStatus;
    }

    /**
     * This must stay the single-setting status event so that it pairs with the SensorSettingStatus
     * built above.
     */
    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;
    }

    /**
     * Returns a new job on every call, so no request state carries over; the group variant below
     * does the same.
     */
    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetSettingJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetSettingJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters/getters methods
    ///////////////////////////////////////////////////////////////////////////

    public void setData(byte[] data) {
        this.data = data;
    }
}
