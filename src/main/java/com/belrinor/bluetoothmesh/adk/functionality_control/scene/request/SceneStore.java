/*
 * Describes a scene store request holding the target Scene and its SceneMessageFlags. It mirrors
 * SceneDelete in fields and models: SceneClient is its own model, and SceneClient with
 * SceneSetupServer is the supported set.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneStorePrivate;

import java.util.HashSet;
import java.util.Set;

public class SceneStore extends SceneStorePrivate implements SceneControlRequest {

    private Scene scene;

    /**
     * Defaults to a new SceneMessageFlags so the one-argument constructor still leaves flags to
     * return. The two-argument constructor or setFlags swaps in the caller's object.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    public SceneStore(Scene scene) {
        this.scene = scene;
    }

    public SceneStore(Scene scene, SceneMessageFlags flags) {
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
        // A new set per call holding SceneClient and SceneSetupServer, so the caller may modify it
        // freely.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneSetupServer);
        return modelIdentifiers;
    }
}
