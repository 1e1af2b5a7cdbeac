/*
 * Packs sensor cadence settings into one raw byte payload and hands it, together with a sensor
 * property ID and message flags, to a new cadence set job for either a single element or a group.
 * The fields are filled in first, then either provide method is called. Each call rebuilds the
 * payload from the current field values, so a later field change reaches later jobs but not jobs
 * already built.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.StatusTriggerType;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class SensorCadenceSetPrivate implements ControlValueSetSensorSetupModelPrivate {

    protected int sensorPropertyID;
    protected SensorMessageFlags sensorMessageFlags = new SensorMessageFlags();

    // Data fields
    protected int fastCadencePeriodDivisor;
    protected StatusTriggerType statusTriggerType;
    protected byte[] statusTriggerDeltaDown;
    protected byte[] statusTriggerDeltaUp;
    protected int statusMinInterval;
    protected byte[] fastCadenceLow;
    protected byte[] fastCadenceHigh;


    /**
     * Builds the payload in a fixed order: one byte combining the period divisor and trigger type,
     * then the down and up trigger deltas, one byte of minimum interval, and the low and high fast
     * cadence bounds. The divisor sits one bit left of the trigger ordinal, so divisor 3 with
     * ordinal 1 gives 3<<1|1 = 7. Both byte casts keep only the low 8 bits, and statusTriggerType
     * must be set or ordinal() throws.
     */
    private byte[] createRawData() {
        return Utils.joinByteArrays(
                new byte[]{(byte) (fastCadencePeriodDivisor << 1 | statusTriggerType.ordinal())},
                statusTriggerDeltaDown,
                statusTriggerDeltaUp,
                new byte[]{(byte) statusMinInterval},
                fastCadenceLow,
                fastCadenceHigh
        );
    }

    // ControlValueSetSensorSetupModelPrivate methods

    @Override
    public ControlElementSensorSetJobBase provideElementJob() {
        ControlElementSensorSetCadenceJob controlElementSensorSetCadenceJob = new ControlElementSensorSetCadenceJob();
        controlElementSensorSetCadenceJob.setPropertyId(sensorPropertyID);
        controlElementSensorSetCadenceJob.setData(createRawData());
        controlElementSensorSetCadenceJob.setFlags(sensorMessageFlags);

        return controlElementSensorSetCadenceJob;
    }

    /**
     * Takes the same property ID, payload and flags as the element job; only the job type, and
     * with it the addressing, differs.
     */
    @Override
    public ControlGroupSensorSetJobBase provideGroupJob() {
        ControlGroupSensorSetCadenceJob controlGroupSensorSetCadenceJob = new ControlGroupSensorSetCadenceJob();
        controlGroupSensorSetCadenceJob.setPropertyId(sensorPropertyID);
        controlGroupSensorSetCadenceJob.setData(createRawData());
        controlGroupSensorSetCadenceJob.setFlags(sensorMessageFlags);

        return controlGroupSensorSetCadenceJob;
    }
}
