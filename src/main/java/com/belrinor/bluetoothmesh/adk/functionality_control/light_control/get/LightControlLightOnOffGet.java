/*
 * Marks a Light LC on/off get request for the model layer: it names the Light LC client as its own
 * model and accepts both the Light LC client and server, while the request behavior itself comes
 * from the inherited superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlLightOnOffGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlLightOnOffGet} object can be used to call functions defined in
 * {@link LightControlLightOnOffGetPrivate}.
 */
public class LightControlLightOnOffGet extends LightControlLightOnOffGetPrivate implements LightControlGetRequest{

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set is built on every call, so a caller may change the returned set without
        // affecting later calls or other requests.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }
}
