package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;

/**
 * A scheduler set; with acknowledged flags the reply is the matching status.
 *
 * @param <REQ> the request type itself
 * @param <RES> the status type of the reply
 */
public interface SchedulerSetRequest<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse> extends SchedulerRequest<REQ, RES> {

    /**
     * A new SchedulerMessageFlags is unacknowledged; with such flags no reply is awaited and
     * success receives a null status instead of the matching status.
     */
    SchedulerMessageFlags getFlags();

    /**
     * @return a new job that sends this request to one element
     */
    SchedulerElementJob<REQ, RES> getSchedulerElementJob();

    /**
     * @return a new job that sends this request to a group
     */
    SchedulerGroupJob<REQ, RES> getSchedulerGroupJob();
}
