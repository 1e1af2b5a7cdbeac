package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

/**
 * Common state for every time job: the target group and the typed request. It also fixes how the
 * flow controller treats these jobs. They run at normal priority, are not queued, and do not time
 * out through the controller's own timer.
 */
public abstract class TimeJobBase<T> implements FlowControlVisitable {

    private GroupImpl group;
    private T request;

    public int getAppKeyIndex() {
        // The app key index comes from the group's app key. The group must be set before this is
        // called.
        return group.getAppKey().getKeyIndex();
    }

    public GroupImpl getGroup() {
        return group;
    }

    @Override
    public Priority getPriority() {
        return Priority.Normal;
    }

    public T getRequest() {
        return request;
    }

    public abstract void handleResult(TimeClientResponse response, ErrorType error);

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    /**
     * Returning false means the job is not held in the flow-control queue.
     */
    @Override
    public boolean shouldQueue() {
        return false;
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        // A timeout becomes an ordinary result with a null response and a TIMEOUT error, so
        // subclasses report it through their error branch.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
