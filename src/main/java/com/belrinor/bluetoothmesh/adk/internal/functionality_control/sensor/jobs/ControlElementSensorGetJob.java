/*
 * Requests a sensor status reading from a single element and reports it through one callback. The
 * flow-control visitor reaches the job through accept, and the sending side calls handleResult
 * with the response or an error. timeout calls handleResult with a TIMEOUT error. A successful
 * reply's data is written into the job's model, which must be a SensorStatusPrivate, and that
 * model is passed to success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Routes to the sensor sub-visitor method written for plain sensor get jobs.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // New instance with the same element, group, callback, properties request and model taken
        // from this job's getters.
        ControlElementSensorGetJob controlElementSensorGetJob = new ControlElementSensorGetJob();

        controlElementSensorGetJob.setElement(getElementImpl());
        controlElementSensorGetJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetJob.setCallback(getCallback());
        controlElementSensorGetJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetJob.setModel(getModel());

        return controlElementSensorGetJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error is reported as-is and takes priority even when a response is also present.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // The reply bytes go into the existing model object, and success receives that
                // same object.
                SensorStatusPrivate status = (SensorStatusPrivate) getModel();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // Neither an error nor a response leads to UNKNOWN, so the callback is never
                // skipped.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
