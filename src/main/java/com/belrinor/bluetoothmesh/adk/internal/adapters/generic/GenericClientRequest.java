/*
 * Captures, from either a set or a get request, the fields a status reply is matched against:
 * model, app key index, server address, expected state kind and group source addresses, plus the
 * group flag and group handler. GenericAdapter uses isGroupRequest to choose the binding list,
 * compares the other fields with each incoming status, and finds group bindings by handler
 * identity when cancelling.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic;

import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

public class GenericClientRequest {
    private Model model;
    private int appKeyIndex;
    private int serverAddress;
    private GenericStateType responseType;
    /**
     * Defaults to false, but both constructors overwrite it from the source request.
     */
    private boolean isGroupRequest = false;
    private GenericGroupHandler handler;
    private Set<Integer> sourceAddresses;


    public GenericClientRequest(GenericControlSetRequest request) {
        this.model = request.getModel();
        this.appKeyIndex = request.getAppKeyIndex();
        this.serverAddress = request.getAddress();
        // Set requests supply the expected kind through their state type, get requests through the
        // kind of their state, so both compare against the kind of a status's current state.
        this.responseType = request.getStateType();
        this.isGroupRequest = request.isGroupRequest();
        this.handler = request.getHandler();
        this.sourceAddresses = request.getSourceAddresses();
    }

    public GenericClientRequest(GenericControlGetRequest request) {
        this.model = request.getModel();
        this.appKeyIndex = request.getAppKeyIndex();
        this.serverAddress = request.getAddress();
        this.responseType = request.getState().getKind();
        this.isGroupRequest = request.isGroupRequest();
        // Get requests take the group handler, the handler removeHandler compares by identity.
        this.handler = request.getGroupHandler();
        this.sourceAddresses = request.getSourceAddresses();
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public GenericGroupHandler getHandler() {
        return handler;
    }

    public Model getModel() {
        return model;
    }

    public GenericStateType getResponseType() {
        return responseType;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    public Set<Integer> getSourceAddresses() {
        return sourceAddresses;
    }

    public boolean isGroupRequest() {
        return this.isGroupRequest;
    }
}
