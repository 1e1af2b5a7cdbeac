package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

/**
 * Base for scheduler jobs aimed at one element: it holds the target element and callback and turns
 * each handleResult call into exactly one callback call. handleResult is reached from timeout with
 * an error, or by callers with a response. The subclass's createStatus turns the raw reply bytes
 * into the typed status.
 */
public abstract class SchedulerElementJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse>
        extends SchedulerJob<REQ, RES> {
    private Element element;
    private SchedulerElementCallback<RES> callback;

    public SchedulerElementCallback<RES> getCallback() {
        return callback;
    }

    public Element getElement() {
        return element;
    }

    @Override
    public void handleResult(SchedulerClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            callback.error(getElement(), getGroup(), errorType);
        } else if (!getFlags().isAcknowledged()) {
            callback.success(getElement(), getGroup(), null);
        } else {
            RES status = null;
            if (response == null) {
                callback.error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                try {
                    status = createStatus(response.getStatus());
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    callback.error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
                    return;
                }
                callback.success(getElement(), getGroup(), status);
            }
        }
    }

    public void setCallback(SchedulerElementCallback<RES> callback) {
        this.callback = callback;
    }

    public void setElement(Element element) {
        this.element = element;
    }
}
