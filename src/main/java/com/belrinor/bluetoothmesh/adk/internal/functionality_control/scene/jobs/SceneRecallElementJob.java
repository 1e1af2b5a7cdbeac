/*
 * Job carrying a scene recall request for one element, which reports through the element callback.
 * Flow control reaches it through accept, and timeout goes into handleResult as a TIMEOUT error.
 * Acknowledged recalls parse the reply into a scene status and pass it on. Unlike the store and
 * delete jobs, this job never calls the network's updateScenes.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneRecallElementJob extends SceneControlElementJobBase<SceneRecall, SceneStatus> {

    /**
     * Narrows the return type to this class, so callers get the concrete job. It copies element,
     * group, callback, request and flags.
     */
    @Override
    public SceneRecallElementJob cloneVisitable() {
        SceneRecallElementJob job = new SceneRecallElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public void handleResult(SceneClientResponse response, ErrorType error) {
        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
        } else {
            // Unacknowledged recalls get no reply, so success is reported with a null status.
            if (getFlags().getAcknowledged()) {
                handleResultForAcknowledged(response);
            } else {
                getCallback().success(getElement(), getGroup(), null);
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    private void handleResultForAcknowledged(SceneClientResponse response) {
        if (response != null) {
            SceneStatusImpl sceneStatus = new SceneStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), sceneStatus);
        } else {
            // An acknowledged recall with neither an error nor a response is reported as UNKNOWN.
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
