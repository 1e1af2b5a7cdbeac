/*
 * Ties a scene-delete request to its jobs and its reply handling. It provides a new delete job for
 * a single element or for a group, and the caller then fills in target, request and handler. A
 * reply's data is parsed into a register status, and MESH_SCENE_REGISTER_STATUS is the event type
 * the reply must match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public abstract class SceneDeletePrivate extends ScenePrivateBase implements SceneControlRequestPrivate {
    @Override
    public SceneControlElementJobBase provideElementJob() {
        return new SceneDeleteElementJob();
    }

    @Override
    public SceneControlGroupJobBase provideGroupJob() {
        return new SceneDeleteGroupJob();
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse response) {
        // Parsed with SceneRegisterStatusImpl, in the same way as store and register-get replies,
        // not as a plain scene status.
        return new SceneRegisterStatusImpl(response.getData());
    }

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Must match the status class built above; recall and get requests use MESH_SCENE_STATUS
        // with SceneStatusImpl instead.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS;
    }
}
