/*
 * Describes one time-client operation or notification registration: its target (server address,
 * element, app key index), its payload, and, for groups, the source addresses used to recognize
 * replies. Each job constructor sets the status event expected for that operation. The overloaded
 * initCommon then fills in addresses from an element job or a group job. The publication
 * constructors instead bind a model and a handler for notifications. isGroupRequest, set only by
 * the group forms, decides which TimeAdapter list the request is stored in.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.time;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.base.TimeBasePrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.TimeCallback;

import java.util.Set;

/**
 * T is the payload. Its matchesResponse is the last check TimeAdapter.Value applies to a reply.
 */
public class TimeClientRequest<T extends TimeBasePrivate> {
    /**
     * Set only from a group job; removeHandler(TimeGroupHandler) compares it by reference.
     */
    private TimeGroupHandler handler;
    /**
     * Set only by the publication constructors, where it is the model that gets subscribed and
     * unsubscribed.
     */
    private Model model;
    private TimeElementPublicationHandler elementPublicationHandler;
    private TimeGroupPublicationHandler groupPublicationHandler;
    private T request;
    private int serverAddress;
    private int element;
    private int appKeyIndex;
    /**
     * The expected status event. The publication constructors never set it, so it stays null
     * there.
     */
    private TimeCallback.EVENT_TYPE eventType;
    /**
     * Defaults to false; only the group job and group publication paths set it to true.
     */
    private boolean isGroupRequest;
    /**
     * Null for element requests, which Value.matchesResponse checks before calling contains.
     */
    private Set<Integer> sourceAddresses;

    /**
     * The initCommon overload that runs is fixed at compile time by the job parameter's declared
     * type.
     */
    public TimeClientRequest(TimeGetGroupJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeGetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }

    public TimeClientRequest(TimeRoleSetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeRoleGetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ROLE_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeSetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeTaiUtcDeltaGetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeTaiUtcDeltaSetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeZoneGetElementJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeZoneSetElementJob job, int element, T requestPayload) {
        // Assigning eventType after initCommon gives the same result, because initCommon never
        // touches eventType or request.
        request = requestPayload;
        initCommon(job, element);
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }

    public TimeClientRequest(TimeTaiUtcDeltaGetGroupJob job, int element, T requestPayload) {
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TAI_UTC_DELTA_STATUS;
        request = requestPayload;
        initCommon(job, element);
    }
    public TimeClientRequest(TimeZoneGetGroupJob job, int element, T requestPayload) {
        // The order differs from the other constructors, but the fields set do not overlap, so the
        // final state is the same.
        initCommon(job, element);
        request = requestPayload;
        eventType = TimeCallback.EVENT_TYPE.MESH_TIME_EVENT_TIME_ZONE_STATUS;
    }
    /**
     * For an element job the server address is the job's destination. isGroupRequest stays false,
     * and handler and sourceAddresses stay null.
     */
    private void initCommon(TimeElementJobBase job, int element) {
        this.element = element;
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
    }

    /**
     * For a group job the target is the group address, replies from any of the group's source
     * addresses are accepted, and the group handler is kept so removeHandler can cancel it.
     */
    private void initCommon(TimeGroupJobBase job, int element) {
        isGroupRequest = true;
        this.element = element;
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroup().getAddress();
        sourceAddresses = job.getGroup().getSourceAddresses();
        handler = job.getHandler();
    }

    /**
     * The element field is never set here, so it stays 0 and only messages reported for element 0
     * match. The app key index comes from the group's app key, not from the element.
     */
    public TimeClientRequest(Model model, T request, ElementImpl element, GroupImpl group, TimeElementPublicationHandler handler) {
        this(model, request);
        this.serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;
        appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Subscribes to the group address. The group's source addresses let replies from member nodes
     * match even though their source is not the group address.
     */
    public TimeClientRequest(Model model, T request, GroupImpl group, TimeGroupPublicationHandler handler) {
        this(model, request);
        this.isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;
        appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Shared by both publication constructors, which then fill in addresses, the handler and the
     * app key.
     */
    private TimeClientRequest(Model model, T request) {
        this.model = model;
        this.request = request;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getElement() {
        return element;
    }

    public TimeCallback.EVENT_TYPE getEventType() {
        return eventType;
    }

    public TimeElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public TimeGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }
    public TimeGroupHandler getHandler() {
        return handler;
    }

    public Model getModel() {
        return model;
    }

    public T getRequest() {
        return request;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

}
