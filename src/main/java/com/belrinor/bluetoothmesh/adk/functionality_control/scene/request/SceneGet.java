/*
 * Describes a scene get request with no fields of its own. It only states its models: SceneClient
 * as its own identifier, and SceneClient with SceneServer as the supported set.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneGetPrivate;

import java.util.HashSet;
import java.util.Set;

public class SceneGet extends SceneGetPrivate implements SceneGetRequest {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new HashSet is made per call, so callers may change the result without altering what
        // later calls return.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneServer);
        return modelIdentifiers;
    }
}
