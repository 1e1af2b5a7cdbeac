package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;

/**
 * A scheduler client message: recognises its reply and reads the status out of it.
 *
 * @param <REQ> the request type itself
 * @param <RES> the status type of the reply
 */
public interface SchedulerRequest<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends GenericProperty {

    /**
     * @return true if the response is the kind of status this request is answered with
     */
    boolean matchesResponse(SchedulerClientResponse response);

    /**
     * Counterpart of matchesResponse: it turns a response of the kind that check accepts into RES.
     */
    RES createStatusFromResponse(SchedulerClientResponse response);
}
