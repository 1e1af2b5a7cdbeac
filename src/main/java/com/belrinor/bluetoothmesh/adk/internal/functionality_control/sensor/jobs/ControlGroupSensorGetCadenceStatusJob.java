/*
 * Requests a cadence status from a group and reports each outcome through a handler instead of a
 * per-element callback. accept routes the job to the sensor sub-visitor, and the sending side
 * calls handleResult with a response or an error. timeout feeds a TIMEOUT error into that same
 * method. On success the reply bytes fill the shared model, which must be a
 * SensorCadenceStatusPrivate, and the replying element is obtained from the response through the
 * base class's getElement.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorCadenceStatusPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;

public class ControlGroupSensorGetCadenceStatusJob extends ControlGroupSensorGetJobBase {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Picks the group cadence-status visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorGetCadenceStatusJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy takes the group, handler, properties request and model from this job's getters.
        // No element is set because the job addresses the whole group.
        ControlGroupSensorGetCadenceStatusJob controlGroupSensorGetCadenceStatusJob = new ControlGroupSensorGetCadenceStatusJob();

        controlGroupSensorGetCadenceStatusJob.setGroupImpl(getGroupImpl());
        controlGroupSensorGetCadenceStatusJob.setHandler(getHandler());
        controlGroupSensorGetCadenceStatusJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlGroupSensorGetCadenceStatusJob.setModel(getModel());

        return controlGroupSensorGetCadenceStatusJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        if (error != null) {
            // Errors carry a null element because there is no reply to say which group member was
            // meant.
            getHandler().error(null, getGroupImpl(), error);
        } else {
            if (response != null) {
                SensorCadenceStatusPrivate status = (SensorCadenceStatusPrivate) getModel();
                status.setData(response.getData());
                // The model object is overwritten by each reply, and the element passed to success
                // is derived from the response, so each success reports the member that answered.
                getHandler().success(getElement(response), getGroupImpl(), getModel());
            } else {
                // Neither an error nor a response yields UNKNOWN, again with a null element.
                getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
