/*
 * Job base for a light control request aimed at one element, reporting its outcome to an element
 * callback. getDst takes the destination from the element given to setElement, and handleResult
 * calls the callback, so both setters must run before the job is sent or finishes. Subclasses
 * decode reply bytes through createStatus.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

@SuppressWarnings("ALL")
public abstract class LightControlElementJobBase<T extends LightControlRequest, U extends LightControlResponse> extends LightControlJobBase<T>
{
    private LightControlElementCallback<U> callback;

    private ElementImpl element;

    public int getDst() {
        return element.getAddress();
    }

    public LightControlElementCallback<U> getCallback() {
        return callback;
    }

    public void setCallback(LightControlElementCallback<U> callback) {
        this.callback = callback;
    }

    public ElementImpl getElement() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }

    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        // Order matters: an error wins even if a response is present. A missing response with no
        // error counts as success, with a null status, only for an unacknowledged send, since no
        // reply was expected. An acknowledged send with neither becomes an UNKNOWN error.
        if (error != null) {
            callback.error(getElement(), getGroup(), error);
        } else if (response != null) {
            callback.success(getElement(), getGroup(), createStatus(response.getData()));
        } else if (!getFlags().getAcknowledged()) {
            callback.success(getElement(), getGroup(), null);
        } else {
            callback.error(getElement(), getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    protected abstract U createStatus(byte[] data);
}
