/*
 * Job carrying a scene recall request for a group, which reports through the group handler. Errors
 * and timeouts reach the handler with the group only. Acknowledged replies are parsed into a scene
 * status and attributed to the member whose address matches the response's source. Unacknowledged
 * recalls report success with no element or status, and no stored scene data is changed.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneStatusImpl;

public class SceneRecallGroupJob extends SceneControlGroupJobBase<SceneRecall, SceneStatus> {

    /**
     * Returns the concrete type and copies group, handler, request and flags.
     */
    @Override
    public SceneRecallGroupJob cloneVisitable() {
        SceneRecallGroupJob job = new SceneRecallGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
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
            getHandler().error(getGroup(), error);
        } else {
            if (getFlags().getAcknowledged()) {
                handleResultForAcknowledged(response);
            } else {
                // Without acknowledgement no reply names a sender, so the element and the status
                // are both null.
                getHandler().success(null, getGroup(), null);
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
            // The sender is resolved by source address, which ties each reply to the group member
            // that produced it.
            getHandler().success(getGroup().findElementByAddress(response.getSrc()), getGroup(), sceneStatus);
        } else {
            // An acknowledged recall with neither an error nor a response is reported as UNKNOWN.
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
