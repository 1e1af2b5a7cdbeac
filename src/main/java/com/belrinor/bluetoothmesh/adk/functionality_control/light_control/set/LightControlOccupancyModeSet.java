/*
 * Represents a Light LC occupancy mode set request holding an occupancy mode and message flags,
 * both replaceable through setters after construction. It names the Light LC client as its model
 * and accepts the Light LC client and server, while the request behavior comes from the inherited
 * superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlOccupancyModeSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlOccupancyModeSet} object can be used to call functions defined in
 * {@link LightControlOccupancyModeSetPrivate}.
 */
public class LightControlOccupancyModeSet extends LightControlOccupancyModeSetPrivate implements LightControlSetRequest {

    /**
     * Starts as a per-instance default flags object; the two-argument constructor or setFlags can
     * swap it, including for null.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();
    private LightControlOccupancyMode mode;

    /**
     * The mode is stored as given; nothing here checks it for null.
     */
    public LightControlOccupancyModeSet(LightControlOccupancyMode mode){
        this.mode = mode;
    }

    public LightControlOccupancyModeSet(LightControlOccupancyMode mode, LightControlMessageFlags flags){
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

    public LightControlOccupancyMode getMode() {
        return mode;
    }

    public void setMode(LightControlOccupancyMode mode) {
        this.mode = mode;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set per call, so modifying it has no effect on later results.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }

}
