/*
 * Tags a Light LC occupancy mode get request with its models: the Light LC client is reported as
 * its own model, and the Light LC client and server are the models it accepts. Everything else
 * about the request comes from the inherited superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlOccupancyModeGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlOccupancyModeGet} object can be used to call functions defined in
 * {@link LightControlOccupancyModeGetPrivate}.
 */
public class LightControlOccupancyModeGet extends LightControlOccupancyModeGetPrivate implements LightControlGetRequest {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Each call returns a new set, so changes a caller makes to it do not carry over to later
        // calls.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }
}
