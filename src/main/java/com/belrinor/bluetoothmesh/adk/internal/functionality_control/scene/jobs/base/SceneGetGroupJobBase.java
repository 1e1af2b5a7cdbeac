/*
 * Holds the typed get request and the group handler for a scene get job sent to a group. It
 * mirrors the control group base, but its request is bounded by SceneGetRequest.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;

public abstract class SceneGetGroupJobBase<T extends SceneGetRequest, U extends SceneResponse> extends SceneGroupJobBase {
    /**
     * Typed by U, so handler success calls carry the status type the concrete get job parses.
     */
    private SceneGroupHandler<U> handler;
    private T request;

    public SceneGroupHandler<U> getHandler() {
        return handler;
    }

    public T getRequest() {
        return request;
    }

    public void setHandler(SceneGroupHandler<U> handler) {
        this.handler = handler;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}
