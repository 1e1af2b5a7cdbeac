/*
 * Ties a scene-recall request to its jobs and its reply handling. Recall is a control request, so
 * its element and group jobs come from the control job bases. Its reply is still parsed as a
 * SceneStatus, like a get reply, and MESH_SCENE_STATUS is the event type the reply must match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public abstract class SceneRecallPrivate extends ScenePrivateBase implements SceneControlRequestPrivate {
    @Override
    public SceneControlElementJobBase provideElementJob() {
        return new SceneRecallElementJob();
    }

    @Override
    public SceneControlGroupJobBase provideGroupJob() {
        return new SceneRecallGroupJob();
    }

    @Override
    public SceneStatus createStatusFromResponse(SceneClientResponse response) {
        // Uses SceneStatusImpl rather than a register status, so a recall reply is read the same
        // way as a scene get reply.
        return new SceneStatusImpl(response.getData());
    }

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Must agree with the SceneStatusImpl built above; store and delete, the other control
        // requests, use MESH_SCENE_REGISTER_STATUS.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_STATUS;
    }
}
