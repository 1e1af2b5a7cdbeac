/*
 * Requests the sensor descriptors of a single element and records what comes back. After a reply
 * arrives, handleResult has the job's model parse the response, then wraps each parsed descriptor
 * as a sensor. It pushes that set into the element's sensor server model through
 * updateSensorsInSensorServerModel, which may throw DatabaseException. Errors, timeouts and
 * missing responses are reported through the same callback as the other get jobs, and timeout
 * sends a TIMEOUT error into handleResult.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.DescriptorImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SensorImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;

import java.util.HashSet;
import java.util.Set;

public class ControlElementSensorGetDescriptionsJob extends ControlElementSensorGetJobBase {

    /**
     * Builds one SensorImpl per parsed descriptor and sends them in a single update call.
     * Collecting into a HashSet drops any SensorImpl values that are equal under that class's
     * equals and hashCode.
     */
    private void addDescriptorsToSensorServerModel(SensorDescriptorsPrivate sensPriv) throws  DatabaseException {
        Set<SensorImpl> sensors = new HashSet<>();

        for (DescriptorImpl descr : sensPriv.getDescriptorsImpl()){
            sensors.add(new SensorImpl(descr));
        }
        getElementImpl().updateSensorsInSensorServerModel(sensors);
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Dispatches to the descriptions-specific visit method of the sensor sub-visitor.
        visitor.getFunctionalityControlSensorVisitor().visitControlElementSensorGetDescriptionsJob(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy receives the same element, group, callback, properties request and model
        // references, so it reports to the same callback and updates the same element.
        ControlElementSensorGetDescriptionsJob controlElementSensorGetDescriptionsJob = new ControlElementSensorGetDescriptionsJob();

        controlElementSensorGetDescriptionsJob.setElement(getElementImpl());
        controlElementSensorGetDescriptionsJob.setGroupImpl(getGroupImpl());
        controlElementSensorGetDescriptionsJob.setCallback(getCallback());
        controlElementSensorGetDescriptionsJob.setSensorPropertiesGet(getSensorPropertiesGet());
        controlElementSensorGetDescriptionsJob.setModel(getModel());

        return controlElementSensorGetDescriptionsJob;
    }

    @Override
    public void handleResult(SensorClientResponse response, ErrorType error) {
        // An error takes priority over any response. A timeout reaches this branch as a null
        // response paired with TIMEOUT.
        if (error != null) {
            getCallback().error(getElementImpl(), getGroupImpl(), error);
        } else {
            if (response != null) {
                SensorDescriptorsPrivate sensorDescritptorsPrivate = (SensorDescriptorsPrivate) getModel();
                // Parsing has to happen first because addDescriptorsToSensorServerModel reads the
                // descriptor list that this call fills in on the model.
                sensorDescritptorsPrivate.parseDescriptorsFrom(response);

                try {
                    addDescriptorsToSensorServerModel(sensorDescritptorsPrivate);
                } catch (DatabaseException cannotSaveToDb) {
                    getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                }

                getCallback().success(getElementImpl(), getGroupImpl(), getModel());
            } else {
                // No error and no response is reported as UNKNOWN.
                getCallback().error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
