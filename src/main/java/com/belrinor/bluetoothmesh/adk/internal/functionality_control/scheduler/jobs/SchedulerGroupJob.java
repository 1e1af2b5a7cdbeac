/*
 * Base for scheduler jobs sent to a group: it reports results to a group handler, finds which
 * element of the group a reply came from, and keeps a cancel flag. handleResult follows the same
 * branches as the element job but attaches the responding element to each success. cancel and
 * isCanceled are synchronized so the flag can be set and read from different threads.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

public abstract class SchedulerGroupJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse>
        extends SchedulerJob<REQ, RES> {
    private SchedulerGroupHandler<RES> handler;
    /**
     * Set only by cancel and never cleared here; it is guarded by this object's lock.
     */
    private boolean canceled;

    public synchronized void cancel() {
        canceled = true;
    }

    /**
     * Walks every node of the group and each of its elements and returns the first element whose
     * address equals the reply's source; nodes with a null element list are skipped. A null
     * response or no match returns null. The group must be set.
     */
    public Element getElement(SchedulerClientResponse response) {
        if (response == null) return null;
        for (Node node : this.getGroup().getNodes()) {
            if (node.getElements() != null) {
                for (Element element : node.getElements()) {
                    if (response.getSrc() == element.getAddress()) {
                        return element;
                    }
                }
            }
        }

        return null;
    }

    public SchedulerGroupHandler<RES> getHandler() {
        return handler;
    }

    @Override
    public void handleResult(SchedulerClientResponse response, ErrorType errorType) {
        if (errorType != null) {
            handler.error(getGroup(), errorType);
        } else if (!getFlags().isAcknowledged()) {
            // Without acknowledgement there is no reply to attribute, so both the element and the
            // status are null.
            handler.success(null, getGroup(), null);
        } else {
            RES status = null;
            if (response == null) {
                handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            } else {
                try {
                    status = createStatus(response.getStatus());
                } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                    handler.error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
                    return;
                }
                // The element is null when the source address matches no element in the group.
                handler.success(getElement(response), getGroup(), status);
            }
        }
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void setHandler(SchedulerGroupHandler<RES> handler) {
        this.handler = handler;
    }
}
