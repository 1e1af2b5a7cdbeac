/*
 * Ties a scene register-get request to its jobs and its reply handling. It is a get request, so
 * its element and group jobs come from the get job bases. Its reply is parsed as a
 * SceneRegisterStatus, like store and delete replies, and MESH_SCENE_REGISTER_STATUS is the event
 * type the reply must match.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.request;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneGetRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;
import com.belrinor.bluetoothmesh.adk_low.SceneCallback;

public abstract class SceneRegisterGetPrivate extends ScenePrivateBase implements SceneGetRequestPrivate {
    @Override
    public SceneGetElementJobBase provideElementJob() {
        return new SceneRegisterGetElementJob();
    }

    @Override
    public SceneGetGroupJobBase provideGroupJob() {
        return new SceneRegisterGetGroupJob();
    }

    @Override
    public SceneRegisterStatus createStatusFromResponse(SceneClientResponse response) {
        // Parsed with SceneRegisterStatusImpl, although the request itself is a get type; the
        // plain get request uses SceneStatusImpl instead.
        return new SceneRegisterStatusImpl(response.getData());
    }

    @Override
    public SceneCallback.EVENT_TYPE getEventType() {
        // Must agree with the register status built above, not with the MESH_SCENE_STATUS event
        // that the plain get request uses.
        return SceneCallback.EVENT_TYPE.MESH_SCENE_REGISTER_STATUS;
    }
}
