/*
 * Base for scene message types that pair a low-level callback event type with a factory that turns
 * a matching client response into a typed status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.base.SceneResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

abstract public class ScenePrivateBase {
    abstract public SceneCallback.EVENT_TYPE getEventType();
    abstract public <T extends SceneResponse> T createStatusFromResponse(SceneClientResponse response);


    /**
     * Matching uses the event type alone, so any response carrying this event type is accepted.
     */
    public boolean matchesResponse(SceneClientResponse response) {
        return response.getEventType() == getEventType();
    }
}
