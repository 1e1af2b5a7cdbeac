/*
 * Gathers what is needed to send one scheduler client message: the request object, target address,
 * application key index, element index, optional source addresses and flags, and the callback or
 * handler for replies or publications. The job-based constructors go through elementInitCommon or
 * groupInitCommon, which both call initCommon, so for them the key index comes from the job's
 * group; set jobs also copy their message flags. The model-based constructors fill the same fields
 * straight from an element or group instead. Fields a constructor does not set stay null, or false
 * for isGroupRequest, so readers must check which kind of request they hold.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementPublicationCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerJob;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

public class SchedulerClientRequest<REQ extends SchedulerRequest> {

    /**
     * Only the constructors that take a Model set this; the job-based ones leave it null.
     */
    Model model;
    private Integer appKeyIndex;
    private REQ schedulerRequest;
    /**
     * Destination of the message: the element address for element requests and the group address
     * for group requests.
     */
    private Integer serverAddress;
    private Set<Integer> sourceAddresses;
    /**
     * Taken from the caller's argument in the job constructors and from the element in the element
     * publication constructor; the group publication constructor leaves it null.
     */
    private Integer elemIndex;
    private boolean isGroupRequest;
    private SchedulerGroupHandler handler;
    private SchedulerMessageFlags flags;
    private SchedulerElementPublicationCallback elementPublicationCallback;
    private SchedulerGroupPublicationHandler groupPublicationHandler;


    /**
     * Java picks among these job constructors by the declared type of the job argument at compile
     * time, so a job held only as a wider type such as SchedulerJob matches none of them.
     */
    public SchedulerClientRequest(SchedulerActionGetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(SchedulerActionGetGroupJob job, REQ request, int elemIndex) {
        groupInitCommon(job, request, elemIndex);
    }

    /**
     * Unlike the get job constructors, the set variants also copy the job's flags; get requests
     * keep flags null.
     */
    public SchedulerClientRequest(SchedulerActionSetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
        this.flags = job.getFlags();
    }

    public SchedulerClientRequest(SchedulerActionSetGroupJob job, REQ request, int elemIndex) {
        groupInitCommon(job, request, elemIndex);
        this.flags = job.getFlags();
    }

    public SchedulerClientRequest(SchedulerGetElementJob job, REQ request, int elemIndex) {
        elementInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(SchedulerGetGroupJob job, REQ request, int elemIndex) {
        groupInitCommon(job, request, elemIndex);
    }

    public SchedulerClientRequest(Model model, REQ schedulerRequest) {
        this.model = model;
        this.schedulerRequest = schedulerRequest;
    }

    /**
     * Addresses the message to the element and records its index, while the application key comes
     * from the group; isGroupRequest stays false.
     */
    public SchedulerClientRequest(Model model, REQ schedulerRequest, ElementImpl element, GroupImpl group, SchedulerElementPublicationCallback callback) {
        this(model, schedulerRequest);
        this.serverAddress = element.getAddress();
        this.elemIndex = element.getIndex();
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        this.elementPublicationCallback = callback;
    }

    /**
     * Marks the request as a group request and targets the group address, but sets no element
     * index.
     */
    public SchedulerClientRequest(Model model, REQ schedulerRequest, GroupImpl group, SchedulerGroupPublicationHandler groupPublicationHandler) {
        this(model, schedulerRequest);
        this.isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = groupPublicationHandler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    private void elementInitCommon(SchedulerElementJob job, REQ request, int elemIndex) {
        initCommon(job, request, elemIndex);
        this.serverAddress = job.getElement().getAddress();
    }

    private void groupInitCommon(SchedulerGroupJob job, REQ request, int elemIndex) {
        initCommon(job, request, elemIndex);
        this.serverAddress = job.getGroup().getAddress();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
        this.isGroupRequest = true;
        this.handler = job.getHandler();
    }

    /**
     * Shared by every job constructor: the element index is the caller's value, not read from the
     * job, and job.getGroup() and its app key must be non-null because both are dereferenced here.
     */
    private void initCommon(SchedulerJob job, REQ request, int elemIndex) {
        this.schedulerRequest = request;
        this.appKeyIndex = job.getGroup().getAppKey().getKeyIndex();
        this.elemIndex = elemIndex;
    }

    public Integer getAppKeyIndex() {
        return appKeyIndex;
    }

    public Integer getElemIndex() {
        return elemIndex;
    }

    public SchedulerElementPublicationCallback getElementPublicationCallback() {
        return elementPublicationCallback;
    }

    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public SchedulerGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    public SchedulerGroupHandler getHandler() {
        return handler;
    }

    public Model getModel() {
        return model;
    }

    public REQ getSchedulerRequest() {
        return schedulerRequest;
    }

    public Integer getServerAddress() {
        return serverAddress;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }
}
