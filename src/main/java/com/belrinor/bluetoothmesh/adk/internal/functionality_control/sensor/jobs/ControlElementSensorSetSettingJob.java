/*
 * Writes one sensor setting on a single element and reports the outcome through one callback. The
 * caller supplies the setting's property id and its value bytes, plus the base class's flags and
 * sensor property id. accept routes the job to the sensor sub-visitor, and the sending side calls
 * handleResult, while timeout feeds a TIMEOUT error into that method. A reply is decoded into a
 * new SensorSettingStatus, and without a reply the acknowledge-required flag chooses between an
 * UNKNOWN error and success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;

public class ControlElementSensorSetSettingJob extends ControlElementSensorSetJobBase {
    /**
     * Id of the setting being written, held apart from the sensor property id kept by the base
     * class. It is an int with no range check here.
     */
    private int settingPropertyId;
    /**
     * Value bytes for the setting. setData stores the reference as given, so the array is shared
     * with the caller and with any clone.
     */
    private byte[] data;

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Dispatches to the set-setting visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorSetSettingJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy receives the setting property id, flags, sensor property id and the same data
        // array, so a resent job writes the same value.
        ControlElementSensorSetSettingJob newControlElementSensorSetSettingJob = new ControlElementSensorSetSettingJob();

        newControlElementSensorSetSettingJob.setElement(getElementImpl());
        newControlElementSensorSetSettingJob.setGroupImpl(getGroupImpl());
        newControlElementSensorSetSettingJob.setCallback(getCallback());
        newControlElementSensorSetSettingJob.setSettingPropertyId(getSettingPropertyId());
        newControlElementSensorSetSettingJob.setModel(getModel());
        newControlElementSensorSetSettingJob.setFlags(getFlags());
        newControlElementSensorSetSettingJob.setPropertyId(getPropertyId());
        newControlElementSensorSetSettingJob.setData(data);

        return newControlElementSensorSetSettingJob;
    }

    public byte[] getData() {
        return data;
    }

    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is reported first, including the TIMEOUT produced by timeout.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // acknowledged message
                SensorSettingStatus status = new SensorSettingStatus();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), status);
            } else {
                // With no response, the flags decide the outcome: acknowledged sends report
                // UNKNOWN, while unacknowledged ones succeed with a null status since no reply was
                // expected.
                if (getFlags().getAcknowledgeRequired()) {
                    getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
                } else {
                    getCallback().success(getElementImpl(), getGroupImpl(), null);
                }
            }
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSettingPropertyId(int settingPropertyId) {
        this.settingPropertyId = settingPropertyId;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
