package com.belrinor.bluetoothmesh.adk.internal.base;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;

/**
 * Base of the flow-control jobs: queued, timed out by FlowControl and of normal priority unless a
 * subclass says otherwise.
 */
public abstract class JobBase implements FlowControlVisitable {

    @Override
    public Priority getPriority() {
        // Priority declares only Normal, so every queued job keeps insertion order.
        return Priority.Normal;
    }

    @Override
    public boolean shouldQueue() {
        return true;
    }

    @Override
    public boolean shouldTimeout() {
        return true;
    }
}
