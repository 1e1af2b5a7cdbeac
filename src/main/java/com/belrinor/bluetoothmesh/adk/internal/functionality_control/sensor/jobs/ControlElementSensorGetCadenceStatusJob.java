/*
 * Holds one request for a sensor's cadence state from a single element and turns the outcome into
 * exactly one callback. The flow-control visitor reaches the job through accept, and the sending
 * side later calls handleResult with either a response or an error. timeout feeds into
 * handleResult with a TIMEOUT error. On success the job's model object is filled in place with the
 * reply bytes and passed to the callback, so the model must be a SensorCadenceStatusPrivate or the
 * cast fails with ClassCastException.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorCadenceStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetCadenceStatusJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the sensor sub-visitor chooses the handler for this concrete job type,
        // so any new job class needs a matching visit method there.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetCadenceStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Builds a fresh job and passes along the element, group, callback, properties request and
        // model references taken from the getters, so the clone targets the same element and
        // reports to the same callback.
        ControlElementSensorGetCadenceStatusJob controlElementSensorGetCadenceStatusJob = new ControlElementSensorGetCadenceStatusJob();

        controlElementSensorGetCadenceStatusJob.setElement(getElementImpl());
        controlElementSensorGetCadenceStatusJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetCadenceStatusJob.setCallback(getCallback());
        controlElementSensorGetCadenceStatusJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetCadenceStatusJob.setModel(getModel());

        return controlElementSensorGetCadenceStatusJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error takes priority even when a response is also present, and a timeout arrives here
        // as a null response with TIMEOUT.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                SensorCadenceStatusPrivate status = (SensorCadenceStatusPrivate) getModel();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // With neither an error nor a response there is nothing to report, so the caller
                // gets UNKNOWN rather than no callback at all.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
