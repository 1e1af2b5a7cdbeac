/*
 * Carries the parameters of a read of a generic model state, aimed either at one element or at a
 * whole group, and is built from one of four job types. Each job constructor funnels into an
 * initialize overload that records the target address, the application key index of the job's
 * group and the state to read. The group constructors then add the group flag, handler and source
 * addresses. The remaining fields start unset and are filled only through setters, so a caller
 * that reads them must set them first.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.ModelNotificationHandler;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.HashSet;
import java.util.Set;

public class GenericControlGetRequest {
    private int address;
    private int appKeyIndex;
    private ControlValueGetSigModel controlValueGetSigModel;
    private int elementAddress;
    private Model model;
    private GenericState state;
    private ModelNotificationHandler notificationHandler;
    /**
     * Starts as an empty set, so element requests return an empty set rather than null; the group
     * constructors replace it with the group's own set.
     */
    private Set<Integer> sourceAddresses = new HashSet<>();
    private byte[] virtualAddress;
    private boolean isGroupRequest;
    private GenericGroupHandler groupHandler;

    /**
     * Leaves every field at its default (address and key index 0, model and state null, group flag
     * false); model, state and key index have no setters, so they stay that way.
     */
    public GenericControlGetRequest() {
    }

    /**
     * Used for plain reads: the state is built from the request's state type with null as its
     * second argument, whereas the params overload asks the request to create the whole state.
     * Which overload runs depends on the declared type of the job's request.
     */
    void initialize(int address, Group group, ControlValueGetSigModel request, Model model) {
        this.model = model;
        state = new GenericState(request.getGenericStateType(), null);
        appKeyIndex = group.getAppKey().getKeyIndex();
        this.address = address;
    }

    public GenericControlGetRequest(ControlElementGetJob job, Model model) {
        // Targets the element's own address; the group supplies only the application key index,
        // and the request stays an element request.
        initialize(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), model);
    }

    void initialize(int address, Group group, ControlValueGetWithParamsSigModel request, Model model) {
        this.model = model;
        state = request.createGenericState();
        appKeyIndex = group.getAppKey().getKeyIndex();
        this.address = address;
    }

    public GenericControlGetRequest(ControlElementGetWithParamsJob job, Model model) {
        initialize(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), model);
    }

    /**
     * Unlike the element constructors, the address here is the group's own address, and the
     * handler and source addresses come from the same group whose key index is used.
     */
    public GenericControlGetRequest(ControlGroupGetJob job, Model model) {
        initialize(job.getGroup().getAddress(), job.getGroup(), job.getRequest(), model);
        isGroupRequest = true;
        groupHandler = job.getHandler();
        sourceAddresses = job.getGroup().getSourceAddresses();
    }

    public GenericControlGetRequest(ControlGroupGetWithParamsJob job, Model model) {
        initialize(job.getGroup().getAddress(), job.getGroup(), job.getRequest(), model);
        isGroupRequest = true;
        groupHandler = job.getHandler();
        sourceAddresses = job.getGroup().getSourceAddresses();
    }

    public int getAddress() {
        return address;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    /**
     * Returns null unless setControlValueGetSigModel was called, since no constructor assigns it.
     */
    public ControlValueGetSigModel getControlValueGetSigModel() {
        return controlValueGetSigModel;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public GenericGroupHandler getGroupHandler() {
        return groupHandler;
    }

    public Model getModel() {
        return model;
    }

    public ModelNotificationHandler getNotificationHandler() {
        return notificationHandler;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public GenericState getState() {
        return state;
    }

    /**
     * Null unless setVirtualAddress was called; the array is returned as stored.
     */
    public byte[] getVirtualAddress() {
        return virtualAddress;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public void setControlValueGetSigModel(ControlValueGetSigModel controlValueGetSigModel) {
        this.controlValueGetSigModel = controlValueGetSigModel;
    }

    public void setElementAddress(int elementAddress) {
        this.elementAddress = elementAddress;
    }

    public void setNotificationHandler(ModelNotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    public void setVirtualAddress(byte[] virtualAddress) {
        this.virtualAddress = virtualAddress;
    }
}
