/*
 * Job that reads a SIG model value from one element and reports the outcome to a per-request
 * callback. The flow control visitor dispatches it through accept, and the result is delivered
 * later through handleResult; timeout sends a TIMEOUT error down that same path. On success the
 * stored request builds the returned model from the response's current state, target state and
 * remaining milliseconds.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementGetJob<T extends ControlValueGetSigModel<T>> extends ControlElementJobBase {
    private final T request;
    private final GetElementStatusCallback<T> callback;

    public ControlElementGetJob(T request, ElementImpl elementImpl, GroupImpl groupImpl, GetElementStatusCallback<T> callback) {
        super(elementImpl, groupImpl);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the functionality control visitor's overload for this exact job class
        // decides how the get is carried out.
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        // An error takes precedence even if a response is also given. A null response with no
        // error is reported as UNKNOWN, so the callback hears exactly one of success or error per
        // call.
        if (errorType != null) {
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        }
        else if (controlGenericClientResponse != null) {
            T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            callback.success(getElementImpl(), getGroupImpl(), requestModel);
        }
        else {
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public ControlValueGetSigModel<T> getRequest() {
        return request;
    }

    @Override
    public void timeout() {
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone reuses the same request, element, group and callback references, so the
        // original and the clone report to the same callback.
        return new ControlElementGetJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }
}
