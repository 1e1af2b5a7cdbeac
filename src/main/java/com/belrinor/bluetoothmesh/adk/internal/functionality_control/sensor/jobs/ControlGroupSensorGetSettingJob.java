/*
 * Completes a group sensor setting get by storing the response data in the job's setting status
 * model and reporting it through the handler's success. An error, a timeout or a null response
 * ends in the handler's error instead, and cloneVisitable lets the same request be rebuilt.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetSettingJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            // Unlike the set jobs, this fills the model already held by the job rather than
            // creating one.
            SensorSettingStatusPrivate model = (SensorSettingStatusPrivate) getModel();
            model.setData(response.getData());
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            // Example: handleResult(null, null) ends here with an UNKNOWN error.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetSettingJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        ControlGroupSensorGetSettingJob job = new ControlGroupSensorGetSettingJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setSensorPropertiesGet(getSensorPropertiesGet());
        job.setModel(getModel());
        return job;
    }

    @Override
    public void timeout() {
        // A timeout is reported exactly like an error received from the client, tagged TIMEOUT.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
