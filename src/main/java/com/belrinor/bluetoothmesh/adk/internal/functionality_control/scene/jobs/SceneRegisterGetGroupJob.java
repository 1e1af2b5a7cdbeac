/*
 * Job carrying a scene register get request for a group, which reports each reply through the
 * group handler. A reply is parsed into a register status, and the answering member is found in
 * the group by source address. On SUCCESS, that member's node has its scenes passed to the
 * network's updateScenes before the handler is told. Errors, timeouts and missing responses reach
 * the handler's error path with the group only.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneRegisterGetGroupJob extends SceneGetGroupJobBase<SceneRegisterGet, SceneRegisterStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Copies group, handler and request. There are no flags, so all results are handled as
     * replies.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneRegisterGetGroupJob job = new SceneRegisterGetGroupJob();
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
                SceneRegisterStatus sceneRegisterStatus = new SceneRegisterStatusImpl(response.getData());
                // The sender is looked up before the status check because both the scene update
                // and the handler need it. For example, a reply from a member's address updates
                // that member's node.
                ElementImpl element = getGroup().findElementByAddress(response.getSrc());
                if (sceneRegisterStatus.getStatusCode() == SceneStatusCode.SUCCESS) {
                    getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), sceneRegisterStatus.getScenes());
                }
                getHandler().success(element, getGroup(), sceneRegisterStatus);
            } else {
                // No error and no response is reported to the group as UNKNOWN.
                getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        // Timeout reuses handleResult, so the handler sees an error of type TIMEOUT.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
