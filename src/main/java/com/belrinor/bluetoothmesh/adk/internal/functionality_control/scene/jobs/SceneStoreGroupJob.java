/*
 * Completes a scene-store request that was sent to a group and reports the outcome to the group
 * handler. A flow-control visitor dispatches the job, and each response or error then comes in
 * through handleResult. Errors and timeouts go to the handler's error method. An unacknowledged
 * send reads no reply and succeeds at once. An acknowledged reply is parsed into a register
 * status, and on a SUCCESS code the network's scene record for the replying node is updated before
 * success is reported.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response.SceneRegisterStatusImpl;

public class SceneStoreGroupJob extends SceneControlGroupJobBase<SceneStore, SceneRegisterStatus> {
    @Override
    public void accept(FlowControlVisitor v) {
        v.getFunctionalityControlSceneVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy shares the same group, handler, request and flags objects, because each setter
        // stores the reference it is given.
        SceneStoreGroupJob copy = new SceneStoreGroupJob();
        copy.setGroup(getGroup());
        copy.setHandler(getHandler());
        copy.setRequest(getRequest());
        copy.setFlags(getFlags());
        return copy;
    }

    @Override
    public void handleResult(SceneClientResponse result, ErrorType error) {
        if (error != null) {
            getHandler().error(getGroup(), error);
        } else {
            if (getFlags().getAcknowledged()) {
                handleResultForAcknowledged(result);
            } else {
                // An unacknowledged send has no reply to read, so success is reported with a null
                // element and a null status.
                getHandler().success(null, getGroup(), null);
            }
        }
    }

    @Override
    public void timeout() {
        // A timeout goes through handleResult with a TIMEOUT error, so it always ends on the
        // handler's error path.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    private void handleResultForAcknowledged(SceneClientResponse result) {
        // An acknowledged job that gets no error but also no response is reported as an UNKNOWN
        // error.
        if (result == null) {
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        } else {
            SceneRegisterStatusImpl status = new SceneRegisterStatusImpl(result.getData());
            // The replying element is looked up by the response's source address within this job's
            // group.
            ElementImpl element = getGroup().findElementByAddress(result.getSrc());
            // Scenes are recorded only for a SUCCESS code, but the handler is told of success for
            // any code, with the parsed status attached so it can check the code.
            if (status.getStatusCode() == SceneStatusCode.SUCCESS) {
                getGroup().getSubnetImpl().getNetworkImpl().updateScenes(element.getNodeImpl(), status.getScenes());
            }
            getHandler().success(element, getGroup(), status);
        }
    }
}
