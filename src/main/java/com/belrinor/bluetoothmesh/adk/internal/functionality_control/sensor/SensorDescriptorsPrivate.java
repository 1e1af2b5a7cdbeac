/*
 * Handles the sensor descriptor reply. It builds a public SensorDescriptors from the reply,
 * reports the descriptor status event, and supplies new element or group get jobs. It can also
 * split a reply's bytes into fixed 8-byte descriptors, which are collected in this object's own
 * set.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorDescriptors;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.DescriptorImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SensorDescriptorsPrivate implements ControlValueGetSensorModelPrivate {

    /**
     * Byte length of one descriptor record; parsing steps through the reply in blocks of this
     * size.
     */
    private static final int SIZE_OF_DESCRIPTOR = 8;
    
    /**
     * Only parseDescriptorsFrom fills this set, and nothing here clears it, so repeated parses on
     * one instance add to it. getDescriptorsImpl returns the live set itself.
     */
    protected Set<DescriptorImpl> descriptors = new HashSet<>();

    public Set<DescriptorImpl> getDescriptorsImpl() {
        return descriptors;
    }
    
    /**
     * The new SensorDescriptors does the parsing, so this instance's own descriptor set is left
     * unchanged by this call.
     */
    @Override
    public SensorDescriptors createStatusFromResponse(SensorClientResponse response) {
        SensorDescriptors sensorDescriptors = new SensorDescriptors();
        sensorDescriptors.parseDescriptorsFrom(response);

        return sensorDescriptors;
    }

    @Override
    public SensorCallback.SENSOR_EVENT_TYPE getEventType() {
        return SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS;
    }

    @Override
    public ControlElementSensorGetJobBase provideElementJob() {
        return new ControlElementSensorGetDescriptionsJob();
    }

    @Override
    public ControlGroupSensorGetJobBase provideGroupJob() {
        return new ControlGroupSensorGetDescriptionsJob();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Logic methods
    ///////////////////////////////////////////////////////////////////////////

    public void parseDescriptorsFrom(SensorClientResponse response) {
        // Integer division drops any short tail. A 20-byte reply gives 20/8 = 2 descriptors, built
        // from bytes 0–7 and 8–15, and the last 4 bytes are ignored. An empty reply adds nothing.
        int numberOfDescriptors = response.getData().length/SIZE_OF_DESCRIPTOR;

        for(int i = 0; i < numberOfDescriptors; ++i) {
            int startIndex = i*SIZE_OF_DESCRIPTOR;
            int endIndex = (i+1)*SIZE_OF_DESCRIPTOR;
            // The end index is exclusive, so each DescriptorImpl gets its own array of exactly 8
            // bytes.
            byte[] data = Arrays.copyOfRange(response.getData(), startIndex, endIndex);
            DescriptorImpl descriptor = new DescriptorImpl(data);

            descriptors.add(descriptor);
        }
    }
}
