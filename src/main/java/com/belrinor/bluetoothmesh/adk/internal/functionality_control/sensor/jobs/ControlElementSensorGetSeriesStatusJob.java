/*
 * Requests a sensor series status from a single element and turns the outcome into one callback.
 * accept hands the job to the sensor sub-visitor, and the sending side later calls handleResult
 * with a response or an error. timeout enters handleResult with a TIMEOUT error. On success the
 * reply bytes are stored into the job's model, which must be a SensorSeriesStatusPrivate, and that
 * model is delivered to success.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSeriesStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

public class ControlElementSensorGetSeriesStatusJob extends ControlElementSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch to the series-status visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetSeriesStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Copies element, group, callback, properties request and model from this job's getters
        // into a fresh job.
        ControlElementSensorGetSeriesStatusJob controlElementSensorGetSeriesStatusJob = new ControlElementSensorGetSeriesStatusJob();

        controlElementSensorGetSeriesStatusJob.setElement(getElementImpl());
        controlElementSensorGetSeriesStatusJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetSeriesStatusJob.setCallback(getCallback());
        controlElementSensorGetSeriesStatusJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetSeriesStatusJob.setModel(getModel());

        return controlElementSensorGetSeriesStatusJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error takes priority over a response. This is also the branch a timeout takes.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // If the model is not a SensorSeriesStatusPrivate, this cast throws
                // ClassCastException at reply time.
                SensorSeriesStatusPrivate status = (SensorSeriesStatusPrivate) getModel();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // A missing response without an error is surfaced as UNKNOWN.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
