/*
 * Holds what every light control job shares: the target group, the request state of type T and the
 * message flags. timeout is routed into the subclass's handleResult as a TIMEOUT error.
 * getAppKeyIndex reads the group's app key, so setGroup must come before it. Jobs report Normal
 * priority and answer false to shouldQueue.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base.LightControlRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

@SuppressWarnings("ALL")
public abstract class LightControlJobBase<T extends LightControlRequest> extends JobBase {
    private GroupImpl group;


    private T state;

    /**
     * Starts as a fresh flags object, so getFlags returns non-null unless setFlags was given null.
     */
    private LightControlMessageFlags flags = new LightControlMessageFlags();

    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

    @Override
    public boolean shouldQueue() {
        return false;
    }

    @Override
    public FlowControlVisitable.Priority getPriority() {
        return FlowControlVisitable.Priority.Normal;
    }

    public void setFlags(LightControlMessageFlags flags) {
        this.flags = flags;
    }

    public LightControlMessageFlags getFlags() {
        return flags;
    }

    public abstract void handleResult(LightControlClientResponse response, ErrorType error);

    @Override
    public void timeout() {
        // Passing a null response together with the error makes subclasses take their error branch
        // first.
        handleResult(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    public GroupImpl getGroup() {
        return group;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    public T getState() {
        return state;
    }

    public void setState(T state) {
        this.state = state;
    }
}
