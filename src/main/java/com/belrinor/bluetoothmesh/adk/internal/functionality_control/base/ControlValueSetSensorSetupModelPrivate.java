package com.belrinor.bluetoothmesh.adk.internal.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

/**
 * Hooks a sensor setup model supplies to create the job that sends it to an element or a group.
 */
public interface ControlValueSetSensorSetupModelPrivate {

    ControlElementSensorSetJobBase provideElementJob();

    /**
     * Used instead of provideElementJob when the target is a whole group rather than one element.
     */
    ControlGroupSensorSetJobBase provideGroupJob();
}
