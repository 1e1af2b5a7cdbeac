/*
 * Job that reads a SIG model value that needs extra request parameters from one element and
 * reports the outcome to a callback. The visitor dispatches it through accept, and the result
 * arrives through handleResult, with timeout routed there as a TIMEOUT error. The request object
 * both carries the parameters and builds the success model from current state, target state and
 * remaining milliseconds.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GetElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementGetWithParamsJob<T extends ControlValueGetWithParamsSigModel<T>> extends ControlElementJobBase {
    private T request;
    private GetElementStatusCallback<T> callback;

    public ControlElementGetWithParamsJob(T request, ElementImpl elementImpl, GroupImpl groupImpl, GetElementStatusCallback<T> callback) {
        super(elementImpl, groupImpl);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // The visitor's overload for this with-parameters job class is the one chosen, not the
        // plain get overload.
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        // Checked in order: error first, then response, then UNKNOWN. For example,
        // handleResult(response, timeoutError) still reports the timeout and drops the response.
        if (errorType != null) {
            callback.error(getElementImpl(), getGroupImpl(), errorType);
        }
        else if (controlGenericClientResponse != null) {
              // updateModel is called on the stored request. The callback receives whatever that
              // call returns, typed as T.
              T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            callback.success(getElementImpl(), getGroupImpl(), requestModel);
        }
        else {
            callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    /**
     * Returns the request as T, not as its base type, so the visitor can read its parameters
     * without a cast.
     */
    public T getRequest() {
        return request;
    }

    @Override
    public void timeout() {
        // A timeout always ends in callback.error with TIMEOUT, because the error branch is
        // checked before the response.
        handleResult(null,  new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The request and callback are shared with the clone, not copied.
        return new ControlElementGetWithParamsJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }
}
