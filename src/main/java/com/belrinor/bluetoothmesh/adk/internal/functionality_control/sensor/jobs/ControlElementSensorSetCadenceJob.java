/*
 * Sends new cadence settings to a single element and reports the outcome through one callback. The
 * caller fills the payload with setData along with the base class's flags and property id, and
 * accept routes the job to the sensor sub-visitor. The sending side then calls handleResult, and
 * timeout feeds a TIMEOUT error into that method. A reply is decoded into a fresh
 * SensorCadenceStatus rather than the job's model. When no reply arrives, the acknowledge-required
 * flag decides between success and failure.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;

public class ControlElementSensorSetCadenceJob extends ControlElementSensorSetJobBase {

    /**
     * Cadence payload exposed through getData. setData stores the given array reference directly,
     * so later writes to the caller's array are visible here.
     */
    private byte[] data;

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Dispatches to the set-cadence visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorSetCadenceJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Besides the get-job fields, the copy carries the flags and property id. It also gets the
        // same data array reference, since setData keeps the array as given.
        ControlElementSensorSetCadenceJob newControlElementSensorSetCadenceJob = new ControlElementSensorSetCadenceJob();

        newControlElementSensorSetCadenceJob.setElement(getElementImpl());
        newControlElementSensorSetCadenceJob.setGroupImpl(getGroupImpl());
        newControlElementSensorSetCadenceJob.setCallback(getCallback());
        newControlElementSensorSetCadenceJob.setModel(getModel());
        newControlElementSensorSetCadenceJob.setFlags(getFlags());
        newControlElementSensorSetCadenceJob.setPropertyId(getPropertyId());
        newControlElementSensorSetCadenceJob.setData(data);

        return newControlElementSensorSetCadenceJob;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error wins regardless of the flags or any response, and a timeout lands here.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                // acknowledged message
                SensorCadenceStatus status = new SensorCadenceStatus();
                status.setData(response.getData());
                getCallback().success(getElementImpl(), getGroupImpl(), status);
            } else {
                // With no response, the flags decide the outcome: an acknowledged send that got no
                // reply is an UNKNOWN error. An unacknowledged send completes successfully with a
                // null status because no reply is expected.
                if (getFlags().getAcknowledgeRequired()) {
                    getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
                } else {
                    getCallback().success(getElementImpl(), getGroupImpl(), null);
                }
            }
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void timeout() {
        // A timeout is always reported as TIMEOUT through the first branch of handleResult, even
        // for unacknowledged sends.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
