/*
 * Job carrying a scene get request for a group, which reports through the group handler. Each
 * reply is parsed into a scene status and attributed to the group member whose address matches the
 * response's source. Errors, timeouts and missing responses go to the handler's error path with
 * the group only. No stored scene data is updated.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneGetGroupJob extends SceneGetGroupJobBase<SceneGet, SceneStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Copies group, handler and request onto a new job. There are no flags to carry.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneGetGroupJob job = new SceneGetGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(SceneClientResponse response, ErrorType error) {
        if (error != null) {
            getHandler().error(getGroup(), error);
        } else {
            if (response != null) {
                SceneStatusImpl sceneStatus = new SceneStatusImpl(response.getData());
                // The member is resolved from the reply's source address, so the handler learns
                // which element sent this status.
                getHandler().success(getGroup().findElementByAddress(response.getSrc()), getGroup(), sceneStatus);
            } else {
                getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
