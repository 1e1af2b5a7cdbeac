/*
 * Maps the plain sensor status reply to its public form. The reply bytes go into a new
 * SensorStatus, the matching callback event type is reported, and new get jobs are supplied for
 * either a single element or a group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorStatusPrivate implements ControlValueGetSensorModelPrivate {

    protected byte[] data;

    /**
     * Hands the reply bytes over without parsing them. A new status object is made on every call.
     */
    @Override
    public SensorStatus createStatusFromResponse(SensorClientResponse response) {
        SensorStatus sensorStatus = new SensorStatus();
        sensorStatus.setData(response.getData());

        return sensorStatus;
    }

    /**
     * This must stay the plain status event so that it pairs with the SensorStatus built above.
     */
    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS;
    }

    /**
     * Returns a new job on each call, so no request state is shared; the group variant below does
     * the same.
     */
    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // setters/getters methods
    ///////////////////////////////////////////////////////////////////////////

    public void setData(byte[] data) {
        this.data = data;
    }
}
