/*
 * Sends a cadence set to a group and reports the outcome: the job holds raw cadence bytes given
 * through setData, and handleResult turns a reply into a new SensorCadenceStatus for the handler's
 * success. Without a reply, the acknowledge flag decides: an acknowledged send counts a missing
 * reply as an UNKNOWN error, an unacknowledged one succeeds with no element and no model.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorCadenceStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;

public class ControlGroupSensorSetCadenceJob extends ControlGroupSensorSetJobBase {
    /**
     * Raw cadence payload, read back through getData; cloneVisitable passes it to the copy.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            getHandler().error(null,getGroupImpl(), errorType);
        } else if (response != null) {
            // A fresh status object is built per reply, so the job's own model is left as it was.
            SensorCadenceStatus model = new SensorCadenceStatus();
            model.setData(response.getData());
            getHandler().success(getElement(response), getGroupImpl(), model);
        } else if (getFlags().getAcknowledgeRequired()) {
            getHandler().error(null, getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            // Example: handleResult(null, null) with acknowledgement off reaches here; a timeout
            // never does, since it passes an error.
            getHandler().success(null, getGroupImpl(), null);
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSensorVisitor().visitControlGroupSensorSetCadenceJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The flags and property id are copied; the data array is shared with the original.
        ControlGroupSensorSetCadenceJob job = new ControlGroupSensorSetCadenceJob();
        job.setGroupImpl(getGroupImpl());
        job.setHandler(getHandler());
        job.setModel(getModel());
        job.setFlags(getFlags());
        job.setPropertyId(getPropertyId());
        job.setData(data);
        return job;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
