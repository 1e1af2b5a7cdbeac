/*
 * Job that reads a SIG model value that needs extra parameters from a group and reports each
 * result to a group handler. The visitor dispatches it through accept. handleResult resolves the
 * responding server address to a group element and has the request build the model; errors,
 * including the TIMEOUT produced by timeout, go to handler.error for the group. A synchronized
 * cancel flag is kept alongside.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupGetWithParamsJob<T extends ControlValueGetWithParamsSigModel<T>> extends ControlGroupJobBase {
    /**
     * Accessed only through the synchronized cancel and isCanceled, so writes from one thread are
     * visible to readers on another. It is never reset to false here.
     */
    private boolean canceled;

    private final T request;
    private final GenericGroupHandler<T> handler;

    public ControlGroupGetWithParamsJob(T request, GroupImpl groupImpl, GenericGroupHandler<T> handler) {
        super(groupImpl);
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public ControlGroupGetWithParamsJob cloneVisitable() {
        // The declared return type is narrowed to this class. The clone starts uncanceled and
        // shares the request and handler.
        return new ControlGroupGetWithParamsJob<>(request, getGroup(), handler);
    }

    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        // Error first, then response, then UNKNOWN: a call with both an error and a response
        // reports only the error.
        if (errorType != null) {
            handler.error(getGroup(), errorType);
        }
        else if (controlGenericClientResponse != null) {
            // The element is looked up by the reply's server address within this job's group.
            // Replies from different servers therefore report different elements.
            ElementImpl elementImpl = getGroup().findElementByAddress(controlGenericClientResponse.getServer());
            T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            handler.success(elementImpl, getGroup(), requestModel);
        }
        else {
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    /**
     * Returns T, so the visitor can reach the request's parameters directly.
     */
    public T getRequest() {
        return request;
    }

    public GenericGroupHandler getHandler() {
        return handler;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
