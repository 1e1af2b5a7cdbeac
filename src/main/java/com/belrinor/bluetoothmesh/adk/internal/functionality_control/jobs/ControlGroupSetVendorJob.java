/*
 * Job that sends a vendor model set to a group. Its result is a boolean plus an optional error,
 * and the callback is told only the group, with no element or model. The visitor dispatches it
 * through accept, and timeout reports failure with TIMEOUT. It is not queued and, unlike the SIG
 * group jobs, has no cancel flag.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.SetVendorGroupStatusCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupSetVendorJob<T extends ControlValueSetVendorModel> extends ControlGroupJobBase{
    private final T request;
    private final SetVendorGroupStatusCallback callback;

    public ControlGroupSetVendorJob(T request, GroupImpl groupImpl, SetVendorGroupStatusCallback callback) {
        super(groupImpl);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public boolean shouldQueue() {
        // Overrides the base answer so that this vendor group set is not queued.
        return false;
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The new job shares the same request, group and callback.
        return new ControlGroupSetVendorJob<>(request, getGroup(), callback);
    }

    public void handleResult(boolean success, ErrorType errorType) {
        // success alone picks the branch. Examples: (true, error) leads to success; (false, null)
        // leads to an UNKNOWN error; (false, e) leads to error e.
        if (success) {
            callback.success(getGroup());
        }
        else {
            if (errorType != null) {
                callback.error(getGroup(), errorType);
            }
            else {
                callback.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    public ControlValueSetVendorModel getRequest() {
        return request;
    }

    @Override
    public void timeout() {
        // Passes false with TIMEOUT, so the callback's error path always runs on timeout.
        handleResult(false, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
