/*
 * Describes a Light LC mode get request: the request is tied to the Light LC client model and may
 * be used with the Light LC client or server, and the actual sending logic is inherited from the
 * superclass.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.get.LightControlModeGetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Instance of {@link LightControlModeGet} object can be used to call functions defined in
 * {@link LightControlModeGetPrivate}.
 */
public class LightControlModeGet extends LightControlModeGetPrivate implements LightControlGetRequest {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLCClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built anew each call, so changing the returned set does not affect what later calls
        // return.
        Set<ModelIdentifier> identifiers = new HashSet<>();
        identifiers.add(ModelIdentifier.LightLCClient);
        identifiers.add(ModelIdentifier.LightLCServer);
        return identifiers;
    }
}
