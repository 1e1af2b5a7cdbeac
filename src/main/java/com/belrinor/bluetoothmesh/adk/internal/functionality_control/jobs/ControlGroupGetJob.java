/*
 * Job that reads a SIG model value from a group and reports each result to a group handler. The
 * visitor dispatches it through accept, and each handleResult call maps the responding server
 * address to an element of the group before calling the handler. A synchronized cancel flag can be
 * set from any thread and read through isCanceled. timeout sends a TIMEOUT error through
 * handleResult.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.GenericGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ControlGroupGetJob<T extends ControlValueGetSigModel<T>> extends ControlGroupJobBase {
    /**
     * Read and written only inside synchronized methods of this object, so the value set by one
     * thread is seen by the next reader. Once set to true, it is never set back to false in this
     * class.
     */
    private boolean canceled;

    private final T request;
    private GenericGroupHandler<T> handler;

    public ControlGroupGetJob(T request, GroupImpl groupImpl, GenericGroupHandler<T> callback) {
        super(groupImpl);
        this.request = request;
        this.handler = callback;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone starts with canceled false, because that field is not passed on, while the
        // request and handler are shared.
        return new ControlGroupGetJob<>(request, getGroup(), handler);
    }

    public synchronized void cancel() {
        canceled = true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void handleResult(GenericControlGetResponse controlGenericClientResponse, ErrorType errorType) {
        if (errorType != null) {
            // An error is reported against the group alone, with no element, because no response
            // tells which server failed.
            handler.error(getGroup(), errorType);
        }
        else if (controlGenericClientResponse != null) {
            // The reply's server address chooses the element given to the handler, so one call
            // reports one responding element of the group.
            ElementImpl elementImpl = getGroup().findElementByAddress(controlGenericClientResponse.getServer());
            T requestModel = request.updateModel(controlGenericClientResponse.getCurrentState(), controlGenericClientResponse.getTargetState(), controlGenericClientResponse.getRemainingMs());
            handler.success(elementImpl, getGroup(), requestModel);
        }
        else {
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public ControlValueGetSigModel<T> getRequest() {
        return request;
    }

    public GenericGroupHandler<T> getHandler() {
        return handler;
    }

    @Override
    public void timeout() {
        // The TIMEOUT error is reported once for the whole group, through handler.error.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
