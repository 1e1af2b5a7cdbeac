package com.belrinor.bluetoothmesh.adk.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Scene status: the current scene and, during a transition, the target scene.
 */
public interface SceneStatus extends SceneResponse {

    SceneStatusCode getStatusCode();

    /**
     * Boxed Integer like the target scene: unboxing it when null throws NullPointerException, so
     * check it first.
     */
    Integer getCurrentScene();

    /**
     * @return the target scene, or null when no transition is in progress
     */
    Integer getTargetScene();

    /**
     * @return the remaining transition time, or null when no transition is in progress
     */
    Integer getRemainingTime();
}
