/*
 * Internal side of a sensor get request. An implementation names the sensor event type it answers
 * to and turns a sensor client response into its public status model. It also supplies the job
 * objects used to request that value from one element or from a whole group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public interface ControlValueGetSensorModelPrivate {

    SensorCallback.SENSOR_EVENT_TYPE getEventType();

    <T extends ControlValueGetSensorModel> T createStatusFromResponse(SensorClientResponse response);

    ControlElementSensorGetJobBase provideElementJob();

    ControlGroupSensorGetJobBase provideGroupJob();
}
