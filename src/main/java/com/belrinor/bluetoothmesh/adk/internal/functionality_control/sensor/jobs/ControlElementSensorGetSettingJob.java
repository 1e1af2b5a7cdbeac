/*
 * Requests one sensor setting from a single element and reports the result through one callback.
 * The flow-control visitor reaches the job through accept. The sending side then calls
 * handleResult with a response or an error, and timeout turns into a TIMEOUT error on that same
 * path. A successful reply's bytes are written into the job's model, which must be a
 * SensorSettingStatusPrivate, and that model goes to success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetSettingJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Picks the single-setting visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetSettingJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // New job with the element, group, callback, properties request and model references from
        // this job's getters.
        ControlElementSensorGetSettingJob controlElementSensorGetSettingJob = new ControlElementSensorGetSettingJob();

        controlElementSensorGetSettingJob.setElement(getElementImpl());
        controlElementSensorGetSettingJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetSettingJob.setCallback(getCallback());
        controlElementSensorGetSettingJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetSettingJob.setModel(getModel());

        return controlElementSensorGetSettingJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is reported before the response is examined. A timeout arrives here with
        // TIMEOUT.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // The model is filled with the reply data in place, and success then hands that
                // same object back to the caller.
                SensorSettingStatusPrivate status = (SensorSettingStatusPrivate) getModel();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // No response and no error produces UNKNOWN.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
