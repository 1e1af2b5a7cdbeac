/*
 * Shared state for every scene job: the target group, the message flags, and the abstract
 * handleResult through which each job reports a response or an error. Every scene job runs at
 * Normal priority and reports false from shouldQueue.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

public abstract class SceneJobBase extends JobBase {
    private GroupImpl group;
    /**
     * Starts as a new SceneMessageFlags, so getFlags returns an object until setFlags replaces it.
     */
    private SceneMessageFlags flags = new SceneMessageFlags();

    /**
     * Each subclass decides here how a response, an error, or both become handler or callback
     * calls.
     */
    public abstract void handleResult(SceneClientResponse result, ErrorType error);

    @Override
    public FlowControlVisitable.Priority getPriority() {
        return FlowControlVisitable.Priority.Normal;
    }

    public SceneMessageFlags getFlags() {
        return flags;
    }

    public GroupImpl getGroup() {
        return group;
    }

    public void setFlags(SceneMessageFlags flags) {
        this.flags = flags;
    }

    public void setGroup(GroupImpl group) {
        this.group = group;
    }

    @Override
    public boolean shouldQueue() {
        return false;
    }

    /**
     * Read from the group's app key, so a group must be set before this is called, element jobs
     * included.
     */
    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

}
