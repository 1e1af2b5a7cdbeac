/*
 * Reads the manufacturer property list. updateModel accepts only a PROPERTY_LIST_MANUF state,
 * forwards its bytes to the inherited updateModel(byte[]), and returns this object when that call
 * reports success or null otherwise. Results are read through getPropertyIds as a read-only view
 * of the inherited propertyIds.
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

public class GenericPropertyListManufacturer extends GenericPropertyList
        implements ControlValueGetSigModel<GenericPropertyListManufacturer> {
    private static final String TAG = GenericPropertyListManufacturer.class.getSimpleName();

    @Override
    public GenericPropertyListManufacturer updateModel(
            GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        // The kind check keeps a state meant for another property list from being parsed into this
        // one.
        if (genericState == null || genericState.getKind() != getGenericStateType()) {
            return null;
        }

        if (updateModel(genericState.getData())) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_LIST_MANUF;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericPropertyClient);
        // The supported set pairs the shared client model with the manufacturer property server;
        // getModelIdentifier returns the client model, which is in this set.
        supportedModels.add(ModelIdentifier.GenericManufacturerPropertyServer);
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
