package com.belrinor.bluetoothmesh.adk.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

/**
 * Scene register status: the current scene and the scenes stored on the element.
 */
public interface SceneRegisterStatus extends SceneResponse {

    SceneStatusCode getStatusCode();

    int getCurrentScene();

    /**
     * Scene numbers stored on the element; the current scene comes separately from
     * getCurrentScene.
     */
    int[] getScenes();
}
