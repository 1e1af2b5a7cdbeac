/*
 * Holds the fixed parameters of a write to a generic model state on one element or a whole group,
 * taken from a set job when it is constructed. Both public constructors delegate to one
 * package-private constructor that copies the address, the group's application key index, the
 * state type, the generic request built by the job's request object, and the timing, reply and
 * transaction values from the job's parameters. The group constructor then sets the group flag,
 * handler and source addresses, which are the only fields that are not final.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetJob;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.HashSet;
import java.util.Set;

public class GenericControlSetRequest {
    private final int address;
    private final int appKeyIndex;
    private final GenericRequest genericRequest;
    private final GenericStateType stateType;
    private final int transitionMs;
    private final int delayMs;
    private final boolean requestReply;
    private final int transactionId;
    private final Model model;
    /**
     * Empty for element requests; the group constructor replaces it with the group's source
     * addresses.
     */
    private Set<Integer> sourceAddresses = new HashSet<>();
    private boolean isGroupRequest;
    private GenericGroupHandler handler;

    GenericControlSetRequest(int address, Group group, ControlValueSetSigModel request, ControlRequestParameters parameters, Model model) {
        this.address = address;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
        // The generic request is built once here and stored, so getGenericRequest returns that
        // same instance on every call.
        this.genericRequest = request.createGenericRequest();
        this.stateType = request.getGenericStateType();
        // Transition, delay, reply flag and transaction id are copied as primitive values, so they
        // keep what the parameters held at construction time.
        this.transitionMs = parameters.getTransitionTime();
        this.delayMs = parameters.getDelayTime();
        this.requestReply = parameters.getRequestReply();
        this.transactionId = parameters.getTransactionId();
        this.model = model;
    }

    /**
     * Element writes address the element but still use the application key of the job's group.
     */
    public GenericControlSetRequest(ControlElementSetJob job, Model model) {
        this(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), job.getParameters(), model);
    }

    public GenericControlSetRequest(ControlGroupSetJob job, Model model) {
        this(job.getGroup().getAddress(), job.getGroup(), job.getRequest(), job.getParameters(), model);
        this.isGroupRequest = true;
        this.handler = job.getHandler();
        this.sourceAddresses = job.getGroup().getSourceAddresses();
    }

    public int getAddress() {
        return address;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public GenericRequest getGenericRequest() {
        return genericRequest;
    }

    public GenericGroupHandler getHandler() {
        return handler;
    }

    public Model getModel() {
        return model;
    }

    public boolean getRequestReply() {
        return requestReply;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public GenericStateType getStateType() {
        return stateType;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public int getTransitionMs() {
        return transitionMs;
    }

    public boolean isGroupRequest() {
        return isGroupRequest;
    }
}
