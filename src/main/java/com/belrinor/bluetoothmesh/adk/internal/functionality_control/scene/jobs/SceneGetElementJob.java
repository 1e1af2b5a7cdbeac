/*
 * Job carrying a scene get request for one element, which reports the parsed status through the
 * element callback. It has no flags, so every result is handled as a reply. An error or a timeout
 * goes to the callback's error path, and a response is parsed into a scene status. No stored
 * network scene data is touched.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneGetElementJob extends SceneGetElementJobBase<SceneGet, SceneStatus>{

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Copies element, group, callback and request. Get jobs carry no flags.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneGetElementJob job = new SceneGetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(SceneClientResponse response, ErrorType error) {
        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
        } else {
            // With no error, a missing response is still a failure and is reported as UNKNOWN.
            if (response != null) {
                SceneStatusImpl sceneStatus = new SceneStatusImpl(response.getData());
                getCallback().success(getElement(), getGroup(), sceneStatus);
            } else {
                getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    /**
     * Timeout reuses handleResult, so it reaches the callback as an error of type TIMEOUT.
     */
    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
