/*
 * Job that sends a vendor model set to one element. Its outcome is only a boolean plus an optional
 * error, so the callback's success carries no model. The visitor dispatches it through accept, and
 * timeout reports failure with a TIMEOUT error. Like the SIG set job, it is not queued.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorElementStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlElementSetVendorJob<T extends ControlValueSetVendorModel> extends ControlElementJobBase{
    private final T request;
    private final SetVendorElementStatusCallback callback;

    public ControlElementSetVendorJob(T request, ElementImpl elementImpl, GroupImpl groupImpl, SetVendorElementStatusCallback callback) {
        super(elementImpl, groupImpl);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public boolean shouldQueue() {
        // Overrides the base answer so that this vendor set is not queued.
        return false;
    }

    /**
     * success decides the branch, and errorType is ignored when success is true. Examples: (true,
     * anyError) leads to success; (false, null) leads to an UNKNOWN error; (false, timeout) leads
     * to that timeout error.
     */
    public void handleResult(boolean success, ErrorType errorType) {
        if (success) {
            callback.success(getElementImpl(), getGroupImpl());
        }
        else {
            if (errorType != null) {
                callback.error(getElementImpl(), getGroupImpl(), errorType);
            }
            else {
                callback.error(getElementImpl(), getGroupImpl(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    public ControlValueSetVendorModel getRequest() {
        return request;
    }

    @Override
    public void timeout() {
        // Passes false with a TIMEOUT error, so a timeout always lands in callback.error.
        handleResult(false, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The new job shares the same request, element, group and callback.
        return new ControlElementSetVendorJob<>(request, getElementImpl(), getGroupImpl(), callback);
    }
}
