/*
 * Presents the descriptors gathered in SensorDescriptorsPrivate as a read-only set and names the
 * sensor models they belong to. Being a ControlValueGetSensorModel, it fits the type bound of
 * SensorElementPublicationHandler results.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.Descriptor;
import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorDescriptorsPrivate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SensorDescriptors extends SensorDescriptorsPrivate implements ControlValueGetSensorModel {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return Unmodifiable set of descriptors
     */
    public Set<Descriptor> getDescriptors() {
        // The wrapper is a live view, not a copy, so later changes to the inherited set show
        // through it, and a caller's add or remove throws UnsupportedOperationException.
        return Collections.unmodifiableSet(descriptors);
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set on every call, holding the client and the non-setup sensor server.
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        supportedModelIdentifiers.add(ModelIdentifier.SensorServer);
        return supportedModelIdentifiers;
    }
}
