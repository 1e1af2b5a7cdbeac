/*
 * Job that writes a SIG model value to one element and reports the outcome to a callback. The
 * visitor dispatches it through accept and reads the request parameters, including whether a reply
 * was asked for, through getParameters. handleResult turns a response into a model built by the
 * request. If no reply was requested, a missing response counts as success with a null model.
 * timeout reports TIMEOUT through the same path, and this job opts out of queueing.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.ControlRequestParameters;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementSetJob<T extends ControlValueSetSigModel<T>> extends ControlElementJobBase {
    private final T request;
    private final ControlRequestParameters parameters;
    private final SetElementStatusCallback<T> callback;

    public ControlElementSetJob(T request, ElementImpl elementImpl, GroupImpl groupImpl, ControlRequestParameters parameters,
                                SetElementStatusCallback<T> callback) {
        super(elementImpl, groupImpl);
        this.request = request;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public boolean shouldQueue() {
        // Overrides the base answer so that this set job is not queued.
        return false;
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        // An error is reported first, whatever the reply setting. So a timeout on a no-reply set
        // still reaches callback.error with TIMEOUT.
        if (errorType != null) {
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        }
        else if (controlGenericClientResponse != null) {
            T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            callback.success(getElementImpl(), getGroupImpl(), requestModel);
        }
        else if (!parameters.getRequestReply()) {
            // Callers of success must accept a null model here.
            callback.success(getElementImpl(), getGroupImpl(), null);
        }
        else {
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public ControlValueSetSigModel<T> getRequest() {
        return request;
    }

    public ControlRequestParameters getParameters() {
        return parameters;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares the same request, parameters and callback, so both jobs report to the
        // same callback.
        return new ControlElementSetJob<>(request, getElementImpl(), getGroupImpl(), parameters, callback);
    }
}
