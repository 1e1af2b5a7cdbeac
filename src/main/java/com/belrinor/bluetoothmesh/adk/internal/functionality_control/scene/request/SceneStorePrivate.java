/*
 * Ties a scene-store request to its jobs and its reply handling. It provides a new store job for a
 * single element or for a group; the group job records scenes on a SUCCESS reply. A reply's data
 * becomes a SceneRegisterStatus, and MESH_SCENE_REGISTER_STATUS is the event type the reply must
 * match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneControlRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public abstract class SceneStorePrivate extends ScenePrivateBase implements SceneControlRequestPrivate {
    @Override
    public SceneControlElementJobBase provideElementJob() {
        return new SceneStoreElementJob();
    }

    @Override
    public SceneControlGroupJobBase provideGroupJob() {
        // Returns a SceneStoreGroupJob, which updates the network's scene record for the replying
        // node when an acknowledged reply has a SUCCESS code.
        return new SceneStoreGroupJob();
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse response) {
        // Parsed with SceneRegisterStatusImpl, the same type the group job builds from each
        // acknowledged reply.
        return new SceneRegisterStatusImpl(response.getData());
    }

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Must agree with the register status built above; recall and get replies use
        // MESH_SCENE_STATUS instead.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS;
    }
}
