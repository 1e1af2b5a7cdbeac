/*
 * Describes a scene register get request with no fields of its own. It reports SceneClient as its
 * model and SceneClient with SceneServer as the supported set, which matches SceneGet.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneRegisterGetPrivate;

import java.util.HashSet;
import java.util.Set;

public class SceneRegisterGet extends SceneRegisterGetPrivate implements SceneGetRequest {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // The set is built anew on every call, so changes a caller makes to the returned set never
        // reach later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneServer);
        return modelIdentifiers;
    }
}
