/*
 * Collects what is needed to build one low-level light control client request: the model, the
 * state object, the destination address, the app key index and, depending on where the request
 * came from, message flags, group handlers or publication handlers. There is one public
 * constructor per get or set job type, plus two for publications to an element or a group. Each
 * constructor first runs the private constructor to store model and state, then copies the data
 * specific to its source. Fields the chosen constructor does not set keep their defaults (null, 0
 * or false). The object has no setters once built.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.light_control;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.base.LightControlPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

/**
 * Used to store data that is necessary to create low request that will be send to Native.
 */
public class LightControlClientRequest <T extends LightControlPrivate> {
    /**
     * Set only by the constructors that take set jobs; requests from get jobs and from
     * publications leave it null.
     */
    private LightControlMessageFlags flags; // not used by all requests
    private Model model;
    /**
     * State object supplied by the caller and kept as given, for use when the low-level request is
     * built.
     */
    private T state;
    /**
     * The destination: the group address for group jobs and group publications, the job's dst for
     * element jobs, or the element address for element publications.
     */
    private int serverAddress;
    /**
     * Set only by the element publication constructor.
     */
    private LightControlElementPublicationHandler elementPublicationHandler;
    /**
     * Copied from the group for group jobs and group publications; it stays null for all element
     * requests.
     */
    private Set<Integer> sourceAddresses;
    private int appKeyIndex;
    /**
     * True for group jobs and group publications; it keeps its default of false for element jobs
     * and element publications.
     */
    private boolean isGroupRequest;
    private LightControlGroupPublicationHandler groupPublicationHandler;
    /**
     * Taken from group jobs only; group publication requests use groupPublicationHandler instead
     * and leave this null.
     */
    private LightControlGroupHandler handler;

    /**
     * Get-job constructors copy the address and key data but no flags, so getFlags returns null
     * for these requests.
     */
    public LightControlClientRequest(LightControlElementGetModeJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetModeJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetOccupancyModeJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetOccupancyModeJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetOnOffJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetLightOnOffJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementGetPropertyJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupGetPropertyJob job, Model model, T state) {
        this(model, state);
        assignDataFromJob(job);
    }

    /**
     * Set-job constructors also copy the job's flags. The order relative to assignDataFromJob does
     * not matter, because neither step writes the other's fields.
     */
    public LightControlClientRequest(LightControlElementSetLightOnOffJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetLightOnOffJob job, Model model, T state) {
        this(model,state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetModeJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetModeJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetOccupancyModeJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlGroupSetOccupancyModeJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    public LightControlClientRequest(LightControlElementSetPropertyJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }
    public LightControlClientRequest(LightControlGroupSetPropertyJob job, Model model, T state) {
        this(model, state);
        this.flags = job.getFlags();
        assignDataFromJob(job);
    }

    /**
     * Every public constructor delegates here first, so model and state are assigned before any
     * field specific to the source.
     */
    private LightControlClientRequest(Model model, T state){
        this.model = model;
        this.state = state;
    }

    /**
     * Chosen by overload resolution when the job's static type is the group job base. It marks the
     * request as a group request and reads both the address and the source addresses from the
     * job's group.
     */
    private void assignDataFromJob(LightControlGroupJobBase job){
        this.isGroupRequest = true;
        this.serverAddress = job.getGroup().getAddress();
        this.appKeyIndex = job.getAppKeyIndex();
        this.handler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
    }

    /**
     * Element variant: only the destination and the app key index are copied, so the group fields
     * stay null and isGroupRequest stays false.
     */
    private void assignDataFromJob(LightControlElementJobBase job){
        this.serverAddress = job.getDst();
        this.appKeyIndex = job.getAppKeyIndex();
    }

    /**
     * Element publication request: the destination is the element's address, but the app key index
     * comes from the group's app key.
     */
    public LightControlClientRequest(Model model,
                                     T state,
                                     ElementImpl element,
                                     GroupImpl group,
                                     LightControlElementPublicationHandler handler){
        this(model, state);
        this.serverAddress = element.getAddress();
        this.elementPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Group publication request: the destination and the source addresses both come from the same
     * group, and the app key index from that group's app key.
     */
    public LightControlClientRequest(Model model,
                                     T state,
                                     GroupImpl group,
                                     LightControlGroupPublicationHandler handler){
        this(model, state);
        this.isGroupRequest = true;
        this.sourceAddresses = group.getSourceAddresses();
        this.serverAddress = group.getAddress();
        this.groupPublicationHandler = handler;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public LightControlElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public LightControlMessageFlags getFlags() {
        return flags;
    }

    public LightControlGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    public LightControlGroupHandler getHandler() {
        return handler;
    }

    /**
     * When this is false, getHandler, getGroupPublicationHandler and getSourceAddresses all return
     * null.
     */
    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public Model getModel() {
        return model;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public T getState() {
        return state;
    }
}
