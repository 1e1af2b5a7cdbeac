/*
 * Reports a group sensor series reply: the data of a response is set on the job's series status
 * model, which then goes to the handler's success together with the element taken from the
 * response. Errors, timeouts and empty results are sent to the handler's error.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSeriesStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSeriesStatusJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        // Checking errorType first means a timeout, which passes a null response, never reaches
        // the model.
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            SensorSeriesStatusPrivate model = (SensorSeriesStatusPrivate) getModel();
            model.setData(response.getData());
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            // With no response and no error the job still reports, as an UNKNOWN error, so each
            // handleResult call reaches the handler exactly once.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSeriesStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy takes the group, handler, properties-get value and model from this job.
        ControlGroupSensorGetSeriesStatusJob job = new ControlGroupSensorGetSeriesStatusJob();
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
