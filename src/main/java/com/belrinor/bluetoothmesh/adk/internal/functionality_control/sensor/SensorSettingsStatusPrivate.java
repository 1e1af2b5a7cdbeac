/*
 * Handles the sensor settings status reply, which lists property IDs. It builds a public
 * SensorSettingsStatus from the reply, reports the settings status event, and supplies new element
 * or group get jobs. It can also decode a reply into this object's own array of 16-bit property
 * IDs.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingsStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

public class SensorSettingsStatusPrivate implements ControlValueGetSensorModelPrivate {

    /**
     * Bytes taken by one property ID in the reply.
     */
    private static final int SIZE_OF_SENSOR_SETTING = 2;

    /**
     * Null until the first parseSettingsStatusFrom call. Each later parse replaces the array
     * rather than adding to it.
     */
    protected Integer[] sensorSettingsPropertyIDs;

    @Override
    public SensorSettingsStatus createStatusFromResponse(SensorClientResponse response) {
        SensorSettingsStatus sensorSettingsStatus = new SensorSettingsStatus();
        // The new SensorSettingsStatus does the parsing, so this instance's own ID array is left
        // unchanged by this call.
        sensorSettingsStatus.parseSettingsStatusFrom(response);

        return sensorSettingsStatus;
    }

    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS;
    }

    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetSettingsJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetSettingsJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Logic methods
    ///////////////////////////////////////////////////////////////////////////

    public void parseSettingsStatusFrom(SensorClientResponse response) {
        byte[] data = response.getData();
        // Integer division drops an odd trailing byte. A 5-byte reply gives 5/2 = 2 IDs, read at
        // offsets 0 and 2, and byte 4 is ignored. An empty reply leaves an empty array.
        int numberOfSensorSettings = data.length/SIZE_OF_SENSOR_SETTING;
        sensorSettingsPropertyIDs = new Integer[numberOfSensorSettings];

        for(int i = 0; i < numberOfSensorSettings; ++i) {
            // Each ID is read from two bytes starting at offset i*2.
            Integer propertyID = Utils.convertUint16ToInt(data, i*SIZE_OF_SENSOR_SETTING);
            sensorSettingsPropertyIDs[i] = propertyID;
        }
    }
}
