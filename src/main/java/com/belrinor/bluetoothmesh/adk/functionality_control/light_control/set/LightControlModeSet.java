/*
 * Represents a Light LC mode set request carrying a mode value and message flags. Both can be
 * replaced after construction through setters. It reports the Light LC client as its model and the
 * Light LC client and server as supported models, with the sending behavior inherited from the
 * superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlModeSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlModeSet} object can be used to call functions defined in
 * {@link LightControlModeSetPrivate}.
 */
public class LightControlModeSet extends LightControlModeSetPrivate implements LightControlSetRequest {

    /**
     * Each instance gets its own default flags object unless the two-argument constructor or
     * setFlags supplies another.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();
    private LightControlMode mode;

    public LightControlModeSet(LightControlMode mode){
        this.mode = mode;
    }

    /**
     * A null flags argument replaces the default, leaving getFlags returning null.
     */
    public LightControlModeSet(LightControlMode mode, LightControlMessageFlags flags){
        this.mode = mode;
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

    public LightControlMode getMode() {
        return mode;
    }

    public void setMode(LightControlMode mode) {
        this.mode = mode;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Returned as a new set each call, so a caller's edits do not leak into later calls.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }

}
