/*
 * Sets a node's relay feature together with its relay retransmit parameters. The job carries the
 * requested flag, count and interval steps for the visitor; the reply returns through handleResult
 * with raw encoded values. On success the raw values are decoded and stored with the flag in node
 * settings, the database is saved, and only the flag goes to the callback. Errors and empty
 * replies go to the callback's error method.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.SetNodeBehaviourCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

/**
 * Job for setting relay stat within node
 */
public class ConfigureNodeSetRelayJob extends ConfigureNodeJobBase {

    private final boolean enable;
    private final int intervalSteps;
    private final int retransmitCount;
    private final SetNodeBehaviourCallback callback;

    /**
     * Count comes before interval steps here, the opposite of the field declaration order;
     * cloneVisitable keeps this order.
     */
    public ConfigureNodeSetRelayJob(NodeImpl node, boolean enable, int retransmitCount, int intervalSteps, SetNodeBehaviourCallback callback) {
        super(node);
        this.enable = enable;
        this.retransmitCount = retransmitCount;
        this.intervalSteps = intervalSteps;
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeSetRelayJob(getNode(), enable, retransmitCount, intervalSteps, callback);
    }

    public SetNodeBehaviourCallback getCallback() {
        return callback;
    }

    public int getIntervalSteps() {
        return intervalSteps;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    /**
     * rawRetransmitCount and rawIntervalSteps are raw encoded fields; they are unboxed only when
     * relayEnabled is non-null, so a success reply with either one null throws NullPointerException.
     */
    public void handleResult(Boolean relayEnabled, Integer rawRetransmitCount, Integer rawIntervalSteps, ErrorType errorType) {
        if(errorType != null) {
            callback.error(getNode(), errorType);
        }
        else if(relayEnabled != null) {
            // The stored count is one more than the raw field, and the interval is raw steps plus
            // one, times ten. For a raw count of 2 and raw steps of 4 this gives 3 and 50.
            int retransmitCount = rawRetransmitCount + 1;
            int intervalSteps = (rawIntervalSteps + 1) * 10;
            getNode().getNodeSettings().setRelayEnabled(relayEnabled);
            getNode().getNodeSettings().setRelayRetransmit(new RelayRetransmitImpl(retransmitCount, intervalSteps));
            updateDatabase();
            // The callback only learns the flag; the decoded retransmit values are visible only
            // through node settings.
            callback.success(getNode(), relayEnabled);
        }
        else {
            callback.error(getNode(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public void timeout() {
        // All reply values are null with TIMEOUT, so the unboxing in the success branch is never
        // reached.
        handleResult(null, null, null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
