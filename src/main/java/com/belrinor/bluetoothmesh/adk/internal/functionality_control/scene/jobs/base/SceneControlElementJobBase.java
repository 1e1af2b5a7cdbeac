/*
 * Holds the typed control request and the element callback for a scene job aimed at one element,
 * on top of the element, group and flags it inherits.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

public abstract class SceneControlElementJobBase<T extends SceneControlRequest, U extends SceneResponse> extends SceneElementJobBase {
    /**
     * Typed by U, so the callback's success value has the same response type the concrete job
     * produces.
     */
    private SceneElementCallback<U> callback;
    private T request;

    public SceneElementCallback<U> getCallback() {
        return callback;
    }

    public T getRequest() {
        return request;
    }

    public void setCallback(SceneElementCallback<U> callback) {
        this.callback = callback;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}
