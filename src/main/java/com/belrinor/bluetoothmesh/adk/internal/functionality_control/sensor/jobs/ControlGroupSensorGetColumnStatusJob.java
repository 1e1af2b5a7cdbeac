/*
 * Turns a group sensor column reply into a handler callback: a response fills the job's column
 * status model and goes to success, while an error, a timeout or an empty result goes to error.
 * cloneVisitable rebuilds the job with the same group, handler, properties-get value and model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorColumnStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetColumnStatusJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        // An error wins over a response, so a call carrying both reports only the error.
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            // The model set on the job must be a SensorColumnStatusPrivate, or this cast throws
            // ClassCastException.
            SensorColumnStatusPrivate model = (SensorColumnStatusPrivate) getModel();
            model.setData(response.getData());
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetColumnStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetColumnStatusJob job = new ControlGroupSensorGetColumnStatusJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }

    @Override
    public void timeout() {
        // Timeout passes a TIMEOUT error, so it always lands in the first branch of handleResult.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
