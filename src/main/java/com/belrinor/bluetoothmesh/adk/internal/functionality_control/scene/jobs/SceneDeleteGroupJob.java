/*
 * Job carrying a scene delete request for a group, which reports outcomes through the group
 * handler. Flow control reaches it through accept, and timeout goes into handleResult with a
 * TIMEOUT error. No single element is fixed in advance. For an acknowledged reply, the answering
 * element is looked up in the group by the response's source address. When the parsed register
 * status is SUCCESS, that element's node has its scenes passed to the network's updateScenes
 * before the handler is told.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneDeleteGroupJob extends SceneControlGroupJobBase<SceneDelete, SceneRegisterStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Copies group, handler, request and flags onto a new job. There is no element or callback,
     * because replies are attributed by source address.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneDeleteGroupJob job = new SceneDeleteGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }

    @Override
    public void handleResult(SceneClientResponse response, ErrorType error) {
        if (error != null) {
            // Group errors are reported with the group only and carry no element.
            getHandler().error(getGroup(), error);
        } else {
            if (getFlags().getAcknowledged()) {
                handleResultForAcknowledged(response);
            } else {
                // Unacknowledged group sends report success with a null element and a null status,
                // because no reply names a sender.
                getHandler().success(null, getGroup(), null);
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    private void handleResultForAcknowledged(SceneClientResponse response) {
        if (response == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            SceneRegisterStatusImpl sceneRegisterStatus = new SceneRegisterStatusImpl(response.getData());
            // The source address identifies which member answered. For example, a reply from a
            // member's address attributes both the scene update and the handler call to that
            // member's node.
            ElementImpl element = getGroup().findElementByAddress(response.getSrc());
            if(sceneRegisterStatus.getStatusCode() == SceneStatusCode.SUCCESS){
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), sceneRegisterStatus.getScenes());
            }

            getHandler().success(element, getGroup(), sceneRegisterStatus);
        }
    }
}
