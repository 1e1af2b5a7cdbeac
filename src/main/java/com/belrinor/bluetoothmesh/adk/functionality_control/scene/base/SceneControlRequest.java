/*
 * Gives store, recall and delete the same flags; SceneMessageFlags always reports acknowledged, so
 * the server is asked to answer with its status.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;

/**
 * A scene store, recall or delete.
 */
public interface SceneControlRequest extends GenericProperty {

    SceneMessageFlags getFlags();

    void setFlags(SceneMessageFlags flags);
}
