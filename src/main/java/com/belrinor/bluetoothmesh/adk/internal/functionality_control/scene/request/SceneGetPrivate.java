/*
 * Ties a scene get request to its jobs and its reply handling. It provides a new get job for a
 * single element or for a group, built on the get-request job bases rather than the control ones.
 * A reply's data becomes a SceneStatus, and MESH_SCENE_STATUS names the event the reply must
 * match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public abstract class SceneGetPrivate extends ScenePrivateBase implements SceneGetRequestPrivate {
    @Override
    public SceneGetElementJobBase provideElementJob() {
        return new SceneGetElementJob();
    }

    @Override
    public SceneGetGroupJobBase provideGroupJob() {
        return new SceneGetGroupJob();
    }

    @Override
    public SceneStatus createStatusFromResponse(SceneClientResponse response) {
        // Parsed with SceneStatusImpl, in the same way as recall replies, not with the register
        // status used by store, delete and register-get.
        return new SceneStatusImpl(response.getData());
    }

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Must agree with the SceneStatusImpl built above; register-type requests pair
        // MESH_SCENE_REGISTER_STATUS with SceneRegisterStatusImpl instead.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_STATUS;
    }
}
