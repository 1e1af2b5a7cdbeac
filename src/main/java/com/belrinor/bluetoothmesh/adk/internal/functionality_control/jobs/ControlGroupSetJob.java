/*
 * Job that writes a SIG model value to a group and reports results to a group handler. The visitor
 * dispatches it through accept and reads the reply setting through getParameters. handleResult
 * maps each responding server to an element of the group. With no reply requested, a missing
 * response is reported as success with a null element and a null model. It is not queued, it
 * carries a synchronized cancel flag, and timeout reports a TIMEOUT error for the group.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupSetJob<T extends ControlValueSetSigModel<T>> extends ControlGroupJobBase {
    /**
     * Guarded by the synchronized cancel and isCanceled. It only ever goes from false to true
     * within this class.
     */
    private boolean canceled;

    private final T request;
    private final ControlRequestParameters parameters;
    private GenericGroupHandler<T> handler;

    public ControlGroupSetJob(T request, GroupImpl groupImpl, ControlRequestParameters parameters, GenericGroupHandler<T> callback) {
        super(groupImpl);
        this.request = request;
        this.parameters = parameters;
        this.handler = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public boolean shouldQueue() {
        // Overrides the base answer so that a group set is not queued.
        return false;
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone starts with canceled false and shares the request, parameters and handler.
        return new ControlGroupSetJob<>(request, getGroup(), parameters, handler);
    }

    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        if (errorType != null) {
            // An error is checked first, so a timeout on a no-reply set still reaches
            // handler.error with TIMEOUT.
            handler.error(getGroup(), errorType);
        }
        else if (controlGenericClientResponse != null) {
            // The element is resolved from the replying server's address, giving one success call
            // per response handled.
            ElementImpl elementImpl = getGroup().findElementByAddress(controlGenericClientResponse.getServer());
            T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            handler.success(elementImpl, getGroup(), requestModel);
        }
        else if (!parameters.getRequestReply()) {
            handler.success(null, getGroup(), null);
        } else {
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public ControlValueSetSigModel<T> getRequest() {
        return request;
    }

    public ControlRequestParameters getParameters() {
        return parameters;
    }

    public GenericGroupHandler<T> getHandler() {
        return handler;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
