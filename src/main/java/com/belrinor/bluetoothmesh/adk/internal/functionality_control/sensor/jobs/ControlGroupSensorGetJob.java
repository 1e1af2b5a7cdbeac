/*
 * Completes a group sensor get: on a response the job's status model takes the response data and
 * is passed with the responding element to success, and on an error, a timeout or a null response
 * the handler's error is called instead.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            // The first argument is null on every error path, unlike success, which gets
            // getElement(response).
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            // A model of another type makes this cast throw ClassCastException.
            SensorStatusPrivate model = (SensorStatusPrivate) getModel();
            model.setData(response.getData());
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the visitor picks the sensor sub-visitor and calls the method for this
        // job type.
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetJob job = new ControlGroupSensorGetJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
