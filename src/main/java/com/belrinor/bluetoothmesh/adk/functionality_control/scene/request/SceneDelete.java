/*
 * Describes a scene delete request that holds the target Scene and its SceneMessageFlags and
 * reports which mesh models it involves. Its own model is SceneClient. Its supported set pairs
 * SceneClient with SceneSetupServer, the same pair SceneStore uses.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneDeletePrivate;

import java.util.HashSet;
import java.util.Set;

public class SceneDelete extends SceneDeletePrivate implements SceneControlRequest {

    private Scene scene;

    /**
     * Starts as a new default SceneMessageFlags, so an object built with the one-argument
     * constructor still has flags to return. The two-argument constructor and setFlags replace it
     * with the caller's object.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    public SceneDelete(Scene scene) {
        this.scene = scene;
    }

    public SceneDelete(Scene scene, SceneMessageFlags flags) {
        this.scene = scene;
        this.flags = flags;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    @Override
    public SceneMessageFlags getFlags() {
        return flags;
    }

    @Override
    public void setFlags(SceneMessageFlags flags) {
        this.flags = flags;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Builds a new set on every call, so a caller that changes the returned set does not
        // affect later calls. It pairs SceneClient with SceneSetupServer, whereas the get and
        // recall requests use SceneServer.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneSetupServer);
        return modelIdentifiers;
    }
}
