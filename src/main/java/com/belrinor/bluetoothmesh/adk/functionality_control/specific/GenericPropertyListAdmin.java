/*
 * Reads the property list reported for the admin property kind. updateModel accepts a GenericState
 * only if its kind is PROPERTY_LIST_ADMIN. It then hands the raw bytes to the inherited
 * updateModel(byte[]) and returns this object on success or null otherwise. The parsed IDs live in
 * the inherited propertyIds field and are exposed read-only through getPropertyIds.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of GenericPropertyListAdmin methods
 */
public class GenericPropertyListAdmin extends GenericPropertyList implements
        ControlValueGetSigModel<GenericPropertyListAdmin> {

    private static final String TAG = GenericPropertyListAdmin.class.getSimpleName();

    @Override
    public GenericPropertyListAdmin updateModel(GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        // A null state, or a state of another kind, is rejected before any data is read, so
        // propertyIds keeps its earlier contents.
        if (genericState == null || genericState.getKind() != getGenericStateType()){
            return null;
        }

        if (updateModel(genericState.getData())){
            return this;
        }
        else{
            return null;
        }
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_ADMIN;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set is built on each call, so a caller that changes it does not affect later
        // calls.
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericPropertyClient);
        supportedModels.add(ModelIdentifier.GenericAdminPropertyServer);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    public List<Integer> getPropertyIds() {
        return Collections.unmodifiableList(propertyIds);
    }
}
