/*
 * Job carrying a scene store request for one element, which reports the outcome through the
 * element callback. Flow control reaches it through accept. Timeout goes into handleResult with a
 * TIMEOUT error, and handleResult then branches on the acknowledged flag. Acknowledged replies are
 * parsed into a register status. When the code is SUCCESS, its scene list is passed to the
 * network's updateScenes for the element's node.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneStoreElementJob extends SceneControlElementJobBase<SceneStore, SceneRegisterStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Builds a new job with the same element, group, callback, request and flags, so a requeued
     * copy behaves like the original.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneStoreElementJob job = new SceneStoreElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        job.setFlags(getFlags());
        return job;
    }

    @Override
    public void handleResult(SceneClientResponse response, ErrorType error) {
        if (error != null) {
            getCallback().error(getElement(), getGroup(), error);
        } else {
            // Unacknowledged stores expect no reply, so success is reported with a null status.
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
        // No error but no response on an acknowledged store is reported as UNKNOWN.
        if (response == null) {
            getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            SceneRegisterStatusImpl sceneRegisterStatus = new SceneRegisterStatusImpl(response.getData());
            // Only a SUCCESS code updates the stored scenes. Failing codes still reach the
            // callback's success path with their status.
            if(sceneRegisterStatus.getStatusCode() == SceneStatusCode.SUCCESS){
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(getElement().getNodeImpl(), sceneRegisterStatus.getScenes());
            }
            getCallback().success(getElement(), getGroup(), sceneRegisterStatus);
        }
    }
}
