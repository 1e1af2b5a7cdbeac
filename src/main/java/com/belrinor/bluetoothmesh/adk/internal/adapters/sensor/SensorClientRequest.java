/*
 * Bundles what a sensor client message needs into one object: property id, app key index,
 * destination address, the model, payload bytes, flags and the status event type expected in
 * reply. There is one public constructor per job type. Each calls the initCommon overload picked
 * by the job's static base type (element or group, get or set), then sets the event type and any
 * payload. Group overloads also set isGroupRequest and store the group's handler and source
 * addresses. Two client constructors instead wrap a request object for element or group
 * publications and take the event type from it. Fields a constructor does not touch keep Java
 * defaults (0, null, false).
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.sensor;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.SensorPropertiesGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.sensor.SensorMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlGroupHandlerPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorGetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorSetJobBase;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.SensorCallback;

import java.util.Set;

/**
 * T is used only by the client constructors; every job-based constructor leaves request null.
 */
public class SensorClientRequest<T extends ControlValueGetSensorModelPrivate> {

    //region Variables

    private int propertyId;
    /**
     * Kind of status event the reply is expected as; every constructor assigns it, either as a
     * fixed constant or from the wrapped request.
     */
    private SensorCallback.SENSOR_EVENT_TYPE sensorEventType;
    /**
     * Assigned only by the setting get and setting set constructors; all other paths leave it 0.
     */
    private int settingPropertyId;

    /**
     * Copied only by the set-job overloads of initCommon, so it is null for get jobs and for
     * client requests.
     */
    private SensorMessageFlags flags;

    /**
     * Payload bytes: job data for cadence and setting sets, raw X for column gets, X1 combined
     * with X2 for series gets; null for every other constructor.
     */
    private byte[] data;

    /**
     * True for group jobs and the group publication constructor; getters for group-only fields are
     * meaningful only when this is true.
     */
    private boolean isGroupRequest;

    /**
     * Element jobs store the job's dst, group jobs and the group client constructor store the
     * group address, and the element client constructor stores the element address.
     */
    private int serverAddress;
    /**
     * Taken from the group at construction, so the set reflects the group's source addresses at
     * that moment; null for element requests.
     */
    private Set<Integer> sourceAddresses;

    private Model model;

    private int appKeyIndex;

    /**
     * Set only by group-job overloads of initCommon; null for element jobs and for client
     * requests.
     */
    private ControlGroupHandlerPrivate handlerPrivate;
    /**
     * Set only by the element publication constructor.
     */
    private SensorElementPublicationHandler elementPublicationHandler;
    /**
     * Set only by the group publication constructor.
     */
    private SensorGroupPublicationHandler groupPublicationHandler;

    /**
     * Non-null only after a client constructor; the job constructors never assign it.
     */
    private T request;

    //endregion

    //region Servers

    public SensorClientRequest(ControlElementSensorGetJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetCadenceStatusJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetCadenceStatusJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;

    }

    public SensorClientRequest(ControlElementSensorSetCadenceJob job, Model model) {

        initCommon(job, model);

        // Cadence set carries its encoded cadence bytes from the job; the cadence get constructors
        // leave data null.
        data = job.getData();

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorSetCadenceJob job, Model model) {

        initCommon(job, model);

        data = job.getData();

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_CADENCE_STATUS;

    }

    public SensorClientRequest(ControlElementSensorSetSettingJob job, Model model) {

        initCommon(job, model);

        // Setting set needs both the sensor property id (from initCommon) and this separate
        // setting property id.
        settingPropertyId = job.getSettingPropertyId();

        data = job.getData();

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorSetSettingJob job, Model model) {

        initCommon(job, model);

        settingPropertyId = job.getSettingPropertyId();

        data = job.getData();

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetSettingJob job, Model model) {

        // Read before initCommon; the order is harmless because initCommon never writes
        // settingPropertyId or data.
        settingPropertyId = job.getSensorPropertiesGet().getSettingPropertyId();

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetSettingJob job, Model model) {

        settingPropertyId = job.getSensorPropertiesGet().getSettingPropertyId();

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTING_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetSettingsJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetSettingsJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SETTINGS_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetColumnStatusJob job, Model model) {

        // Column get sends the raw X value that selects the column, held in data like a set
        // payload.
        data = job.getSensorPropertiesGet().getRawValueX();

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetColumnStatusJob job, Model model) {

        data = job.getSensorPropertiesGet().getRawValueX();

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_COLUMN_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetDescriptionsJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetDescriptionsJob job, Model model) {

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_DESCRIPTOR_STATUS;

    }

    public SensorClientRequest(ControlElementSensorGetSeriesStatusJob job, Model model) {

        SensorPropertiesGet sensorPropertiesGet = job.getSensorPropertiesGet();
        // Series get needs both range bounds, so X1 and X2 are combined into one array by
        // Utils.joinByteArrays, X1 passed first.
        data = Utils.joinByteArrays( sensorPropertiesGet.getRawValueX1(), sensorPropertiesGet.getRawValueX2() );

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS;

    }

    public SensorClientRequest(ControlGroupSensorGetSeriesStatusJob job, Model model) {

        SensorPropertiesGet sensorPropertiesGet = job.getSensorPropertiesGet();
        data = Utils.joinByteArrays( sensorPropertiesGet.getRawValueX1(), sensorPropertiesGet.getRawValueX2() );

        initCommon(job, model);

        sensorEventType = SensorCallback.SENSOR_EVENT_TYPE.MESH_SENSOR_EVENT_SERIES_STATUS;

    }


    /**
     * Element get: property id comes via the job's SensorPropertiesGet and the server address is
     * the job's dst; flags stay null and isGroupRequest stays false.
     */
    private void initCommon(ControlElementSensorGetJobBase job, Model model) {

        propertyId = job.getSensorPropertiesGet().getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
        this.model = model;

    }

    /**
     * Element set: unlike the get overload, the property id is read directly from the job and the
     * message flags are copied.
     */
    private void initCommon(ControlElementSensorSetJobBase job, Model model) {

        propertyId = job.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
        this.model = model;
        flags = job.getFlags();

    }

    /**
     * Group get: addresses the whole group, and keeps the job's handler and the group's source
     * addresses.
     */
    private void initCommon(ControlGroupSensorGetJobBase job, Model model) {

        propertyId = job.getSensorPropertiesGet().getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroupImpl().getAddress();
        this.model = model;
        isGroupRequest = true;
        this.handlerPrivate = job.getHandler();
        this.sourceAddresses = job.getGroupImpl().getSourceAddresses();

    }

    /**
     * Group set: same as the group get overload, but the property id is read directly from the job
     * and the flags are copied.
     */
    private void initCommon(ControlGroupSensorSetJobBase job, Model model) {

        propertyId = job.getPropertyId();
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroupImpl().getAddress();
        this.model = model;
        this.flags = job.getFlags();
        isGroupRequest = true;
        this.handlerPrivate = job.getHandler();
        this.sourceAddresses = job.getGroupImpl().getSourceAddresses();

    }

    //endregion

    //region Clients

    private SensorClientRequest(Model model, T request){

        this.model = model;
        this.request = request;

        // Client requests take the event type from the wrapped request instead of a constant
        // chosen per constructor.
        sensorEventType = request.getEventType();

    }

    /**
     * Element publication: targets one element's address but signs with the group's app key;
     * isGroupRequest stays false and sourceAddresses stays null.
     */
    public SensorClientRequest(Model model, T request, ElementImpl element, GroupImpl group, SensorElementPublicationHandler handler) {
        // Delegation must come first in Java; it stores model and request and derives the event
        // type before the element fields are filled.
        this(model, request);

        serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();

    }

    /**
     * Group publication: targets the group address with the group's app key and records its source
     * addresses.
     */
    public SensorClientRequest(Model model, T request, GroupImpl group, SensorGroupPublicationHandler handler) {
        this(model, request);

        isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();

    }

    //endregion

    //region Getters

    public Set<Integer> getSourceAddresses() {
        // Null unless the request was built for a group.
        return sourceAddresses;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public byte[] getData() {
        // Null for gets other than column and series.
        return data;
    }

    public SensorElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public SensorMessageFlags getFlags() {
        // Null unless built from a set job.
        return flags;
    }

    public SensorGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    public ControlGroupHandlerPrivate getHandlerPrivate() {
        // Null unless built from a group job.
        return handlerPrivate;
    }

    public Model getModel() {
        return model;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public T getRequest() {
        // Null for requests built from jobs.
        return request;
    }

    public SensorCallback.SENSOR_EVENT_TYPE getSensorEventType() {
        return sensorEventType;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public int getSettingPropertyId() {
        // 0 unless built from a setting get or setting set job.
        return settingPropertyId;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    //endregion

}
