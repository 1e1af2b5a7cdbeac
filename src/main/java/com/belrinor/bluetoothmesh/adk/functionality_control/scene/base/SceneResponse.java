package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

/**
 * A status reported by a scene server.
 */
public interface SceneResponse {
}
