package com.belrinor.bluetoothmesh.adk.functionality_control;

import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueSetSensorSetupModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeGetElementRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeSetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

/**
 * The {@code ControlElement} represents a specific element and provides functionality to control it.<br>
 * Its main responsibility is to create whole actions that routed for the specific element with the special group
 * and interact with lower layer to send prepared message.
 *
 * To create the object, use the provided {@code Element} object &amp; the appropriate {@code Group} to which the element belongs.
 *
 * The  following functionality are implemented:
 * <ul>
 *     <li>set of light controls - get and set the value</li>
 *     <li>set of get controls - for basic value types</li>
 *     <li>set of set controls - for basic value types</li>
 *     <li>set of scene requests - change and get scenes</li>
 *     <li>set of sensor requests - set &amp; get the sensor value and properties</li>
 *     <li>set of scheduler requests - get and change the scheduler register</li>
 *     <li>set of time requests - get and set the time</li>
 * </ul>
 *
 *
 * @see Group
 * @see Element
 *
 */
public class ControlElement {

    private final static String TAG = ControlElement.class.getSimpleName();

    private final ElementImpl element;
    private final GroupImpl group;
    private final FlowControl flowControl;


    /**
     * To create the control element object to perform these specific actions for the given element.
     *
     * @param element The element to perform actions on.
     * @param group   The group to which the element belongs.
     */
    public ControlElement(Element element, Group group) {
        Logger.v(TAG, "ControlElement: element " + element + ", in group " + group);
        // These casts throw ClassCastException for any Element or Group that is not the SDK's own
        // implementation, so callers must pass objects obtained from the SDK rather than their own
        // implementations of the interfaces.
        this.element = (ElementImpl) element;
        this.group = (GroupImpl) group;
        // The flow control is taken from the network that owns the group's subnet, so every job
        // from this object joins that network's shared queue rather than a queue of its own. The
        // group must already be attached to a subnet and network, or construction fails here.
        this.flowControl = this.group.getSubnetImpl().getNetworkImpl().getFlowControl();
    }


    /**
     * Gets the status of the control value of the element.
     *
     * @param controlValueGetSigModel  The control value of the element to get the status of.
     * @param getElementStatusCallback The callback notifying about the response of the getStatus.
     */
    public <T extends ControlValueGetSigModel<T>> void getStatus(T controlValueGetSigModel, GetElementStatusCallback<T> getElementStatusCallback) {
        Logger.d(TAG, "getStatus: getting status of model " + controlValueGetSigModel);
        // Each call creates a new job and queues it; nothing is sent directly from here, and the
        // callback fires when the queued job completes.
        ControlElementGetJob<T> job = new ControlElementGetJob<>(controlValueGetSigModel, element, group, getElementStatusCallback);
        flowControl.enqueueJob(job);
    }

    /**
     * Set the status of provided {@code controlValueSetSigModel}.
     *
     * @param controlValueSetSigModel  The control value of the element to set the status for.
     * @param controlRequestParameters The parameters of the request.
     * @param setElementStatusCallback The callback notifying about the response of the setStatus.
     */
    public <T extends ControlValueSetSigModel<T>> void setStatus(T controlValueSetSigModel, ControlRequestParameters controlRequestParameters, SetElementStatusCallback<T> setElementStatusCallback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetSigModel);
        ControlElementSetJob<T> job = new ControlElementSetJob<>(controlValueSetSigModel, element, group, controlRequestParameters, setElementStatusCallback);
        flowControl.enqueueJob(job);
    }


    /**
     * Gets the status of the control value of the element. It use generic object containing params, to provide various set of params
     *
     * @param controlValueGetSigModel  The control value of the element to get the status of.
     * @param getElementStatusCallback The callback notifying about the response of the getStatus.
     */
    public <T extends ControlValueGetWithParamsSigModel<T>> void getStatus(T controlValueGetSigModel, GetElementStatusCallback<T> getElementStatusCallback) {
        Logger.d(TAG, "getStatus: getting status of model " + controlValueGetSigModel);
        // This overload is picked at compile time by the model's type; a type that extends both
        // ControlValueGetSigModel and ControlValueGetWithParamsSigModel makes the call ambiguous.
        ControlElementGetWithParamsJob<T> job = new ControlElementGetWithParamsJob<>(controlValueGetSigModel, element, group, getElementStatusCallback);
        flowControl.enqueueJob(job);
    }


    /**
     * Set the status of provided {@code controlValueSetVendorModel}.
     *
     * @param controlValueSetVendorModel {@link ControlValueSetVendorModel} The control value of the element to set the status for.<br>
     * @param setElementStatusCallback   The callback notifying about the response of the setStatus.
     */
    public <T extends ControlValueSetVendorModel> void setStatus(T controlValueSetVendorModel, SetVendorElementStatusCallback setElementStatusCallback) {
        Logger.d(TAG, "setStatus: setting status for model " + controlValueSetVendorModel);
        // Vendor set jobs take no ControlRequestParameters, unlike the SIG model setStatus
        // overload.
        ControlElementSetVendorJob<T> job = new ControlElementSetVendorJob<>(controlValueSetVendorModel, element, group, setElementStatusCallback);
        flowControl.enqueueJob(job);
    }


    /**
     * Change the scene register of the element with the provided {@code SceneControlRequest}.
     *
     * @param request         The request containing all the info required for the control request.
     * @param sceneCallback   The callback notifying about the response of the request.
     */
    public <T extends SceneControlRequest, U extends SceneResponse> void changeSceneRegister(T request, SceneElementCallback<U> sceneCallback) {
        Logger.d(TAG, "changeSceneRegister: for request " + request);
        // The request must also implement SceneControlRequestPrivate, or this cast throws
        // ClassCastException. The request itself chooses which job type handles it; this method
        // only fills in the routing and callback before queuing.
        SceneControlElementJobBase job = ((SceneControlRequestPrivate) request).provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(sceneCallback);
        // All setters run before enqueueJob so the job is fully configured when the queue may
        // start it; moving any setter after the enqueue risks the job running with missing fields.
        job.setRequest(request);
        // Scene control flags come from the request, so whether the change is acknowledged is up
        // to the caller, unlike light control get, which always asks for acknowledgement.
        job.setFlags(request.getFlags());
        flowControl.enqueueJob(job);
    }


    /**
     * To get the element object contained within the {@code ControlElement} object
     *
     * @return the element object
     */
    public Element getElement() {
        return element;
    }

    /**
     * To get the group object contained within the {@code ControlElement} object
     *
     * @return the group object
     */
    public Group getGroup() {
        return group;
    }

    /**
     * To get the state value from light control state. The request is sent as acknowledged.
     *
     * @param lightControlGetRequest      contains the state to be obtained
     * @param lightControlElementCallback the callback to be called after proper data is received
     */
    public <T extends LightControlGetRequest, U extends LightControlResponse> void getLightControlValue(T lightControlGetRequest, LightControlElementCallback<U> lightControlElementCallback) {
        Logger.d(TAG, "getLightControlValue: for request " + lightControlGetRequest);
        LightControlElementJobBase job = lightControlGetRequest.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(lightControlElementCallback);
        job.setState(lightControlGetRequest);
        // Get requests are always sent acknowledged, whatever flags the request carries, since a
        // get with no reply would never reach the callback.
        job.setFlags(LightControlMessageFlags.withAcknowledged(true));
        flowControl.enqueueJob(job);
    }


    /**
     * Get the scene value of the element with the provided {@code SceneGetRequest}.
     *
     * @param request         The request containing all the info required for the get request.
     * @param sceneCallback   The callback notifying about the response of the request.
     */
    public <T extends SceneGetRequest, U extends SceneResponse> void getSceneValue(T request, SceneElementCallback<U> sceneCallback) {
        Logger.d(TAG, "getSceneValue: for request " + request);

        // The request must also implement SceneGetRequestPrivate, or this cast throws
        // ClassCastException.
        SceneGetElementJobBase job = ((SceneGetRequestPrivate) request).provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(sceneCallback);
        job.setRequest(request);
        flowControl.enqueueJob(job);
    }


    /**
     * To get the value of the scheduler register
     *
     * @param schedulerGetRequest      the scheduler get request
     * @param schedulerElementCallback the callback notifying about the response
     */
    public <REQ extends SchedulerGetRequest<REQ, RES>, RES extends SchedulerResponse> void getScheduleRegister(REQ schedulerGetRequest, SchedulerElementCallback<RES> schedulerElementCallback) {
        // The request supplies its own job; no flags are set, unlike setScheduleRegister, so the
        // job keeps whatever flags it already has.
        SchedulerElementJob elementJob = schedulerGetRequest.getSchedulerElementJob();
        elementJob.setCallback(schedulerElementCallback);
        elementJob.setGroup(group);
        elementJob.setElement(element);
        elementJob.setRequest(schedulerGetRequest);
        flowControl.enqueueJob(elementJob);
    }

    /**
     * Get the status of the sensor of the element using the given properties to describe the values of passed in response messages.
     *
     * @param controlValueGetSensorModel The model of sensor status that will be retrieved.
     * @param sensorPropertiesGet The sensor properties specifying what data should be retrieved.
     * @param getElementSensorStatusCallback The callback notifying about the response of the getStatus
     */
    public <T extends ControlValueGetSensorModel> void getSensorStatus(T controlValueGetSensorModel, SensorPropertiesGet sensorPropertiesGet, GetElementSensorStatusCallback<T> getElementSensorStatusCallback) {
        Logger.d(TAG, "getSensorStatus: for status " + controlValueGetSensorModel + " and properties " + sensorPropertiesGet);
        // The model must also implement ControlValueGetSensorModelPrivate, or this cast throws
        // ClassCastException. The job comes from the model, so each sensor model type picks its
        // own job.
        ControlElementSensorGetJobBase job = ((ControlValueGetSensorModelPrivate) controlValueGetSensorModel).provideElementJob();
        job.setElement(element);
        job.setGroupImpl(group);
        job.setCallback(getElementSensorStatusCallback);
        // The properties are passed to the job as given, to describe how values in the response
        // messages are read.
        job.setSensorPropertiesGet(sensorPropertiesGet);
        job.setModel(controlValueGetSensorModel);
        flowControl.enqueueJob(job);
    }

    /**
     * Gets the time value of the element,
     * response is received in the {@code TimeElementCallback}
     *
     * @param timeGetElementRequestPrivate the time get request
     * @param callback                     the callback notifying about the response
     */
    public <T extends TimeGetElementRequestPrivate, U extends TimeResponse> void getTimeValue(T timeGetElementRequestPrivate, TimeElementCallback<U> callback) {
        Logger.d(TAG, "getTimeValue: for request " + timeGetElementRequestPrivate);
        // The request type is already the private one, so no cast is needed; the request provides
        // the job that carries it.
        TimeGetElementJobBase job = timeGetElementRequestPrivate.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(timeGetElementRequestPrivate);
        flowControl.enqueueJob(job);
    }

    /**
     * Sets the light control value of the element using the job provided by the request,
     * with the flags of the request.
     *
     * @param lightControlSetRequest       the light control set request
     * @param lightControlElementCallback  the callback notifying about the response
     */
    public <T extends LightControlSetRequest, U extends LightControlResponse> void setLightControlValue(T lightControlSetRequest, LightControlElementCallback<U> lightControlElementCallback) {
        Logger.d(TAG, "setLightControlValue: for request " + lightControlSetRequest);
        LightControlElementJobBase job = lightControlSetRequest.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(lightControlElementCallback);
        job.setState(lightControlSetRequest);
        // Unlike getLightControlValue, the set request's own flags are used, so the caller decides
        // whether a reply is expected.
        job.setFlags(lightControlSetRequest.getFlags());
        flowControl.enqueueJob(job);
    }


    /**
     * change the values of the scheduler register
     *
     * @param schedulerSetRequest      the scheduler set request
     * @param schedulerElementCallback the callback notifying about the response
     */
    public <REQ extends SchedulerSetRequest<REQ, RES>, RES extends SchedulerResponse> void setScheduleRegister(REQ schedulerSetRequest, SchedulerElementCallback<RES> schedulerElementCallback) {
        SchedulerElementJob elementJob = schedulerSetRequest.getSchedulerElementJob();
        elementJob.setCallback(schedulerElementCallback);
        elementJob.setGroup(group);
        elementJob.setElement(element);
        elementJob.setRequest(schedulerSetRequest);
        // Set requests carry their own flags, which are copied onto the job before it is queued.
        elementJob.setFlags(schedulerSetRequest.getFlags());
        flowControl.enqueueJob(elementJob);
    }

    /**
     * Changes the settings of a sensor of the element.
     *
     * @param controlValueSetSensorSetupModel The status of the sensor setup that will be set.
     * @param setElementSensorStatusCallback The callback notifying about the response of the setSensorSetupValue
     */
    public <T extends ControlValueSetSensorSetupModel> void setSensorSetupValue(T controlValueSetSensorSetupModel, SetElementSensorStatusCallback setElementSensorStatusCallback) {
        Logger.d(TAG, "setSensorSetupValue: for request " + controlValueSetSensorSetupModel);
        // The model must also implement ControlValueSetSensorSetupModelPrivate, or this cast
        // throws ClassCastException.
        ControlElementSensorSetJobBase job = ((ControlValueSetSensorSetupModelPrivate) controlValueSetSensorSetupModel).provideElementJob();
        job.setElement(element);
        job.setGroupImpl(group);
        job.setCallback(setElementSensorStatusCallback);
        job.setModel(controlValueSetSensorSetupModel);
        flowControl.enqueueJob(job);
    }



    /**
     * Sets the time value of the element.
     *
     * @param timeSetRequest the time set request
     * @param callback       Callback to notify of the completion of the procedure.
     * @param <T>            the type of the time set request
     * @param <U>            the type of the time response
     */
    public <T extends TimeSetRequestPrivate, U extends TimeResponse> void setTimeValue(T timeSetRequest, TimeElementCallback<U> callback) {
        Logger.d(TAG, "changeTimeRegister: for request " + timeSetRequest);
        // The log tag says changeTimeRegister although this method is setTimeValue; search logs by
        // that name.
        TimeSetElementJobBase job = timeSetRequest.provideElementJob();
        job.setElement(element);
        job.setGroup(group);
        job.setCallback(callback);
        job.setRequest(timeSetRequest);
        flowControl.enqueueJob(job);
    }

}
