/*
 * Holds the state shared by node control jobs: the target node and the caller's callback. Both
 * fields are package-visible, so subclasses read them directly. Every subclass is queued and never
 * times out unless it overrides these methods.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.jobs;

import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.node_control.NodeControlCallback;

public abstract class NodeControlBaseJob extends JobBase {

    NodeControlCallback callback;
    NodeImpl node;

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public boolean shouldQueue() {
        return true;
    }

    public NodeControlCallback getCallback() {
        return callback;
    }

    public NodeImpl getNode() {
        return node;
    }

    public void setCallback(NodeControlCallback callback) {
        this.callback = callback;
    }

    public void setNode(NodeImpl node) {
        this.node = node;
    }
}
