/*
 * Holds the values of a sensor setting set and copies them into a new element job or group job on
 * request. The two provide methods set the same four values on their job, so both send the same
 * sensor property, setting property, raw setting data and flags. Because each call reads the
 * current fields, changing them affects only jobs made afterwards.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

public class SensorSettingSetPrivate implements ControlValueSetSensorSetupModelPrivate {

    /**
     * Defaults are 0 for both ids and null for settingRaw until something assigns them.
     */
    protected int sensorPropertyID;
    protected int settingPropertyID;
    protected byte[] settingRaw;
    /**
     * Created once per instance, so every job made from this object is handed this same flags
     * object.
     */
    protected SensorMessageFlags sensorMessageFlags = new SensorMessageFlags();

    @Override
    public ControlElementSensorSetJobBase provideElementJob() {
        // As for the cadence set, each call builds a new job from the current field values.
        ControlElementSensorSetSettingJob controlElementSensorSetSettingJob = new ControlElementSensorSetSettingJob();
        controlElementSensorSetSettingJob.setPropertyId(sensorPropertyID);
        controlElementSensorSetSettingJob.setSettingPropertyId(settingPropertyID);
        // The array reference is passed as it is, with no copy or length check here.
        controlElementSensorSetSettingJob.setData(settingRaw);
        controlElementSensorSetSettingJob.setFlags(sensorMessageFlags);

        return controlElementSensorSetSettingJob;
    }

    /**
     * Mirrors provideElementJob, with the same four setters applied to a group job.
     */
    @Override
    public ControlGroupSensorSetJobBase provideGroupJob() {
        ControlGroupSensorSetSettingJob controlGroupSensorSetSettingJob = new ControlGroupSensorSetSettingJob();
        controlGroupSensorSetSettingJob.setPropertyId(sensorPropertyID);
        controlGroupSensorSetSettingJob.setSettingPropertyId(settingPropertyID);
        controlGroupSensorSetSettingJob.setData(settingRaw);
        controlGroupSensorSetSettingJob.setFlags(sensorMessageFlags);

        return controlGroupSensorSetSettingJob;
    }
}
