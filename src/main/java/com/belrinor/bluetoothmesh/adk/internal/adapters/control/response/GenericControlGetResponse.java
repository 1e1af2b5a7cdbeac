package com.belrinor.bluetoothmesh.adk.internal.adapters.control.response;

import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Mutable holder for one generic status report; every field stays at its default (0 or null) until
 * its setter is called, so readers cannot tell an unset field from a reported zero.
 */
public class GenericControlGetResponse {
    private int appKeyIndex;
    private int client;
    /**
     * Current and target state are set independently; nothing here checks that both share the same
     * kind.
     */
    private GenericState currentState;
    private Model model;
    private int nonrelayed;
    /**
     * Zero here means the same as an unset value, so it cannot mark a finished transition on its
     * own.
     */
    private int remainingMs;
    private int server;
    private GenericState targetState;

    /**
     * Returns key index used to send this message
     */
    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    /**
     * Returns the client element of this message
     */
    public int getClient() {
        return client;
    }

    /**
     * Returns the current state of the element
     */
    public GenericState getCurrentState() {
        return currentState;
    }

    /**
     * Returns the model of this message
     */
    public Model getModel() {
        return model;
    }

    /**
     * Returns the nonrelayed flag of this message
     */
    public int getNonrelayed() {
        return nonrelayed;
    }

    /**
     * Returns remaining transition time in milliseconds
     */
    public int getRemainingMs() {
        return remainingMs;
    }

    /**
     * Returns the server element of this message
     */
    public int getServer() {
        return server;
    }

    /**
     * Returns the target state of the element
     */
    public GenericState getTargetState() {
        return targetState;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setCurrentState(GenericState currentState) {
        this.currentState = currentState;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setNonrelayed(int nonrelayed) {
        this.nonrelayed = nonrelayed;
    }

    public void setRemainingMs(int remainingMs) {
        this.remainingMs = remainingMs;
    }

    public void setServer(int server) {
        this.server = server;
    }

    public void setTargetState(GenericState targetState) {
        this.targetState = targetState;
    }
}
