/*
 * Sends a sensor setting value to a group and reports the result: the job carries a setting
 * property id and raw bytes beside the inherited property id and flags, and handleResult builds a
 * new SensorSettingStatus from any reply for the handler's success. When neither reply nor error
 * arrives, an acknowledged send reports an UNKNOWN error while an unacknowledged one reports
 * success with null element and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorSettingStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

public class ControlGroupSensorSetSettingJob extends ControlGroupSensorSetJobBase {
    /**
     * Kept apart from the inherited property id; it is 0 until setSettingPropertyId is called, as
     * for any int field.
     */
    private int settingPropertyId;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public int getSettingPropertyId() {
        return settingPropertyId;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        // Errors are checked first, so a TIMEOUT from timeout() is reported as an error even on an
        // unacknowledged send.
        if (errorType != null) {
            getHandler().error(null,getGroupImpl(), errorType);
        } else if (response != null) {
            SensorSettingStatus model = new SensorSettingStatus();
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), model);
        } else if (getFlags().getAcknowledgeRequired()) {
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            getHandler().success(null, getGroupImpl(), null);
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSettingPropertyId(int settingPropertyId) {
        this.settingPropertyId = settingPropertyId;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorSetSettingJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone carries over the flags, both property ids and the same data array.
        ControlGroupSensorSetSettingJob job = new ControlGroupSensorSetSettingJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setSettingPropertyId(getSettingPropertyId());
        job.setData(data);
        return job;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
