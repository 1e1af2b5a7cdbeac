package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * A scene request, whose SIG model is looked up when its job runs.
 */
public interface SceneRequestPrivate extends GenericProperty {
}
