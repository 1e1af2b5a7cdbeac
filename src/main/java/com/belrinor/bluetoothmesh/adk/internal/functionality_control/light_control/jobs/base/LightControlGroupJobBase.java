/*
 * Job base for a light control request aimed at a group, reporting results to a group handler.
 * handleResult uses the same order of outcomes as the element job (error, response,
 * unacknowledged, unknown). It credits each response to the group element whose address equals the
 * response source. cancel and isCanceled share the object's lock, so the flag can be set and read
 * from different threads.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;

@SuppressWarnings("ALL")
public abstract class LightControlGroupJobBase<T extends LightControlRequest, U extends LightControlResponse> extends LightControlJobBase<T>
{
    private LightControlGroupHandler<U> handler;
    private boolean canceled = false;

    public LightControlGroupHandler<U> getHandler() {
        return handler;
    }

    public void setHandler(LightControlGroupHandler<U> handler) {
        this.handler = handler;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized void cancel() {
        this.canceled = true;
    }

    @Override
    public void handleResult(LightControlClientResponse response, ErrorType error) {
        if (error != null) {
            handler.error(getGroup(), error);
        } else if (response != null) {
            // The source address of the reply, not the group address, picks the element passed to
            // the handler.
            handler.success(getGroup().findElementByAddress(response.getSrc()), getGroup(), createStatus(response.getData()));
        } else if (!getFlags().getAcknowledged()) {
            // An unacknowledged send gets no replies, so success is reported with no element and
            // no status.
            handler.success(null, getGroup(), null);
        } else {
            handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    protected abstract U createStatus(byte[] data);
}
