/*
 * Describes a scene recall request carrying the Scene, a transaction id, SceneMessageFlags, and an
 * optional delay and transition time. Both constructors set the scene and the transaction id,
 * while delay and transitionTime are filled only through their setters. Its own model is
 * SceneClient, and its supported set is SceneClient with SceneServer.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.data_model.scene.Scene;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request.SceneRecallPrivate;

import java.util.HashSet;
import java.util.Set;

public class SceneRecall extends SceneRecallPrivate implements SceneControlRequest {

    /**
     * A plain int that every constructor sets, unlike delay and transitionTime, which may be left
     * unset.
     */
    private int transactionId;

    private Scene scene;

    /**
     * Defaults to a new SceneMessageFlags. Only the three-argument constructor or setFlags
     * replaces it.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * A boxed Integer, like transitionTime, so it stays null until setDelay is called. Passing
     * null to the setter puts it back in that unset state.
     */
    private Integer delay;

    private Integer transitionTime;

    public SceneRecall(Scene scene, int transactionId) {
        this.scene = scene;
        this.transactionId = transactionId;
    }

    public SceneRecall(Scene scene, int transactionId, SceneMessageFlags flags) {
        this.scene = scene;
        this.transactionId = transactionId;
        this.flags = flags;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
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

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SceneClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Builds a fresh set on each call holding SceneClient and SceneServer, the same pair that
        // SceneGet and SceneRegisterGet report.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SceneClient);
        modelIdentifiers.add(ModelIdentifier.SceneServer);
        return modelIdentifiers;
    }
}
