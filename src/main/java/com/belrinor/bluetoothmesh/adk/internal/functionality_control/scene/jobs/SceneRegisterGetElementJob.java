/*
 * Job carrying a scene register get request for one element, which reports through the element
 * callback. Flow control reaches it through accept, and timeout goes into handleResult with a
 * TIMEOUT error. A reply is parsed into a register status. When its code is SUCCESS, its scene
 * list is passed to the network's updateScenes for the element's node before the callback fires.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneRegisterGetElementJob extends SceneGetElementJobBase<SceneRegisterGet, SceneRegisterStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlSceneVisitor().visit(this);
    }

    /**
     * Copies element, group, callback and request. Register get carries no flags, so every result
     * is handled as a reply.
     */
    @Override
    public FlowControlVisitable cloneVisitable() {
        SceneRegisterGetElementJob job = new SceneRegisterGetElementJob();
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
            if (response != null) {
                SceneRegisterStatusImpl sceneRegisterStatus = new SceneRegisterStatusImpl(response.getData());
                // A status other than SUCCESS skips the network update but still reaches the
                // callback's success path with its status code.
                if(sceneRegisterStatus.getStatusCode() == SceneStatusCode.SUCCESS){
                    getGroup().getSubnetImpl().getNetworkImpl().updateScenes(getElement().getNodeImpl(), sceneRegisterStatus.getScenes());
                }
                getCallback().success(getElement(), getGroup(), sceneRegisterStatus);
            } else {
                // No error and no response is reported as UNKNOWN.
                getCallback().error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
