/*
 * Wraps a Light LC property get request around a property ID. Unlike the mode and on/off requests,
 * its supported models pair the Light LC client with the Light LC setup server rather than the
 * plain server.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlPropertyGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * It can be used to call functions defined in
 * {@link LightControlPropertyGetPrivate}
 */
public class LightControlPropertyGet extends LightControlPropertyGetPrivate implements LightControlGetRequest {

    /**
     * propertyID is declared in the superclass; this constructor and the getter and setter below
     * read and write that inherited field directly.
     */
    public LightControlPropertyGet(int propertyID){
        this.propertyID = propertyID;
    }

    public int getPropertyId() {
        return propertyID;
    }

    public void setPropertyId(int propertyID) {
        this.propertyID = propertyID;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set each call; it holds the setup server, not the plain server, so this request is
        // limited to setup-level models.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCSetupServer);
        return identifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

}
