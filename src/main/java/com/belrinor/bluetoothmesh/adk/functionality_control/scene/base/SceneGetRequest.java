package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A scene get: reads the current scene or the scene register.
 */
public interface SceneGetRequest extends GenericProperty {
}
