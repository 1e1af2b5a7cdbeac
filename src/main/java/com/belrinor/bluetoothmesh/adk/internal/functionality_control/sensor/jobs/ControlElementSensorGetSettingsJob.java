/*
 * Requests the list of settings of a single element's sensor and reports it through one callback.
 * accept sends the job to the sensor sub-visitor, and the sending side calls handleResult once a
 * response or an error is known. timeout calls handleResult with TIMEOUT. Unlike the single-value
 * get jobs, the reply is given whole to the model's parseSettingsStatusFrom rather than its raw
 * bytes being stored, and the model must be a SensorSettingsStatusPrivate.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingsStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetSettingsJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Routes to the settings-list visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetSettingsJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Fresh job sharing the element, group, callback, properties request and model from this
        // job's getters.
        ControlElementSensorGetSettingsJob controlElementSensorGetSettingsJob = new ControlElementSensorGetSettingsJob();

        controlElementSensorGetSettingsJob.setElement(getElementImpl());
        controlElementSensorGetSettingsJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetSettingsJob.setCallback(getCallback());
        controlElementSensorGetSettingsJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetSettingsJob.setModel(getModel());

        return controlElementSensorGetSettingsJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is reported first, including the TIMEOUT produced by timeout.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                SensorSettingsStatusPrivate status = (SensorSettingsStatusPrivate) getModel();
                // The model receives the whole response object and does its own parsing, so only
                // the model's code decides how the reply is read.
                status.parseSettingsStatusFrom(response);
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // With neither a response nor an error, UNKNOWN is reported.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
