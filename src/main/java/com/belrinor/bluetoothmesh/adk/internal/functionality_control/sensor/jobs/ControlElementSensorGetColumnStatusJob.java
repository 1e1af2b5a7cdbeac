/*
 * Carries one column-status request for a single element's sensor and converts the outcome into
 * one callback. accept routes the job to the sensor sub-visitor. The sending side then calls
 * handleResult with a response or an error, and timeout routes into that same method with a
 * TIMEOUT error. A successful reply's bytes are written into the job's model, which must be a
 * SensorColumnStatusPrivate, and that same model is handed to success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorColumnStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetColumnStatusJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // The sensor sub-visitor has one visit method per job class, and this call picks the
        // column-status one.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetColumnStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Copies element, group, callback, properties request and model from this job's getters
        // into a new instance so it can be queued again.
        ControlElementSensorGetColumnStatusJob controlElementSensorGetColumnStatusJob = new ControlElementSensorGetColumnStatusJob();

        controlElementSensorGetColumnStatusJob.setElement(getElementImpl());
        controlElementSensorGetColumnStatusJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetColumnStatusJob.setCallback(getCallback());
        controlElementSensorGetColumnStatusJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetColumnStatusJob.setModel(getModel());

        return controlElementSensorGetColumnStatusJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // The error branch is checked first, so a non-null error is reported even if a response
        // came with it.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // The model is updated in place and then passed on, so the callback sees the reply
                // data through the object it already set on the job.
                SensorColumnStatusPrivate status = (SensorColumnStatusPrivate) getModel();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // A missing response with no error is turned into UNKNOWN so that every path ends
                // in a callback.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
