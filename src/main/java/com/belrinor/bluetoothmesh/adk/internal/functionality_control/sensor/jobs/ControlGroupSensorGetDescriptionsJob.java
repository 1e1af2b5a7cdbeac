/*
 * Turns a group sensor descriptor reply into a handler callback: the job's descriptors model
 * parses the whole response, not only its data, and is then handed to success; an error, a timeout
 * or a missing response goes to error instead. accept dispatches to the sensor visitor's
 * descriptions method.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetDescriptionsJob extends ControlGroupSensorGetJobBase {
    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(null, getGroupImpl(), errorType);
        } else if (response != null) {
            SensorDescriptorsPrivate model = (SensorDescriptorsPrivate) getModel();
            // Parsing happens before success, so the handler receives the filled model.
            model.parseDescriptorsFrom(response);
            getHandler().success(getElement(response),getGroupImpl(), model);
        } else {
            // Reached when both arguments are null; with no cause given, the error is typed
            // UNKNOWN.
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetDescriptionsJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone keeps the group, handler, properties-get value and model, so a resend reports
        // to the same handler.
        ControlGroupSensorGetDescriptionsJob job = new ControlGroupSensorGetDescriptionsJob();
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
