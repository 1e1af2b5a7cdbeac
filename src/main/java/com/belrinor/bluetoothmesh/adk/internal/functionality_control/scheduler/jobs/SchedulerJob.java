/*
 * Holds the state shared by all scheduler jobs: the request, target group and message flags. It
 * also declares two hooks subclasses must supply: createStatus to decode a reply and handleResult
 * to report it. timeout sends a TIMEOUT error through the same handleResult path, and shouldQueue
 * answers false for every scheduler job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerRequest;

public abstract class SchedulerJob<REQ extends SchedulerRequest<REQ, RES>, RES extends SchedulerResponse>
        extends JobBase {
    private REQ request;
    private GroupImpl group;
    /**
     * Each job starts with its own flags object. setFlags replaces it, which is how clones come to
     * share one.
     */
    private SchedulerMessageFlags flags = new SchedulerMessageFlags();

    @Override
    public boolean shouldQueue() {
        return false;
    }

    protected abstract RES createStatus(byte[] status);

    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public GroupImpl getGroup() {
        return group;
    }

    public REQ getRequest() {
        return request;
    }

    public abstract void handleResult(SchedulerClientResponse response, ErrorType errorType);

    public void setFlags(SchedulerMessageFlags flags) {
        this.flags = flags;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public void setRequest(REQ request) {
        this.request = request;
    }

    @Override
    public void timeout() {
        // A null response with a non-null error sends subclasses into their error branch, so no
        // status is parsed.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
