/*
 * Completes a group sensor settings get: the job's settings status model parses the full response
 * and is handed to the handler's success with the element taken from the response. An error, a
 * timeout or a missing response goes to the handler's error, and accept routes the job to the
 * sensor visitor's settings method.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingsStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSettingsJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            SensorSettingsStatusPrivate model = (SensorSettingsStatusPrivate) getModel();
            // Parsing takes the whole response rather than getData(), unlike the single setting
            // job.
            model.parseSettingsStatusFrom(response);
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSettingsJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone gets this job's group, handler, properties-get value and model, so its result
        // goes to the same handler.
        ControlGroupSensorGetSettingsJob job = new ControlGroupSensorGetSettingsJob();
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
