/*
 * Builds a Light LC on/off set request from an on/off value and a transaction ID, with optional
 * message flags, transition time and delay. Every field can be changed afterward through setters,
 * so one instance can be reused by updating it before each send. The Light LC client is reported
 * as its model and the client and server as supported models, while sending is inherited from the
 * superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlLightOnOffSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlLightOnOffSet} object can be used to call functions defined in
 * {@link LightControlLightOnOffSetPrivate}.
 */
public class LightControlLightOnOffSet extends LightControlLightOnOffSetPrivate implements LightControlSetRequest {

    /**
     * Each instance starts with its own default flags object; the three-argument constructor or
     * setFlags replaces it.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();
    private LightControlLightOnOff lightOnOff;
    /**
     * Transition time and delay are boxed Integers that stay null until setTransitionTime or
     * setDelay is called, since neither constructor sets them.
     */
    private Integer transitionTime = null;
    private Integer delay = null;
    private int transactionId;

    public LightControlLightOnOffSet(LightControlLightOnOff lightControlLightOnOff, int transactionId){
        this.lightOnOff = lightControlLightOnOff;
        this.transactionId = transactionId;
    }

    /**
     * Passing null for flags here leaves the flags field null instead of the default object.
     */
    public LightControlLightOnOffSet(LightControlLightOnOff lightControlLightOnOff, int transactionId, LightControlMessageFlags flags){
        this.lightOnOff = lightControlLightOnOff;
        this.transactionId = transactionId;
        this.flags = flags;
    }

    @Override
    public LightControlMessageFlags getFlags() {
        return flags;
    }

    @Override
    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

    public LightControlLightOnOff getLightOnOff() {
        return lightOnOff;
    }

    public void setLightOnOff(LightControlLightOnOff lightOnOff) {
        this.lightOnOff = lightOnOff;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set on every call, so callers can change it freely; it pairs the client with the
        // plain server, not the setup server.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }
}
