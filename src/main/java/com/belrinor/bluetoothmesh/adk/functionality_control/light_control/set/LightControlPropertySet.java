/*
 * Represents a Light LC property set request: a property ID, the raw property value bytes and
 * message flags, each replaceable through setters. Like the property get request, its supported
 * models pair the Light LC client with the Light LC setup server instead of the plain server. The
 * request behavior comes from the inherited superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.set.LightControlPropertySetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * It can be used to call functions defined in
 * {@link LightControlPropertySetPrivate}.
 */
public class LightControlPropertySet extends LightControlPropertySetPrivate implements LightControlSetRequest {

    /**
     * Each instance has its own default flags object until the three-argument constructor or
     * setFlags replaces it.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();
    private byte[] propertyValue;

    /**
     * propertyID is declared in the superclass and assigned directly; the value array is kept by
     * reference, so later changes by the caller show through getPropertyValue.
     */
    public LightControlPropertySet(int propertyID, byte[] propertyValue){
        this.propertyID = propertyID;
        this.propertyValue = propertyValue;
    }

    public LightControlPropertySet(int propertyID, byte[] propertyValue, LightControlMessageFlags flags){
        this.propertyID = propertyID;
        this.propertyValue = propertyValue;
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

    public int getPropertyId() {
        return propertyID;
    }

    public void setPropertyId(int propertyID) {
        this.propertyID = propertyID;
    }

    public byte[] getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built anew on every call; listing the setup server rather than the plain server keeps
        // this request to setup-level models.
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
