/*
 * Count and interval pair for a node's relay retransmit setting, with no setters; the two-argument
 * constructor sets both, the empty one leaves both null.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.node.RelayRetransmit;

public class RelayRetransmitImpl implements RelayRetransmit {
    private Integer count;
    private Integer interval;

    public RelayRetransmitImpl(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    public RelayRetransmitImpl() {
    }

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public Integer getInterval() {
        return interval;
    }
}
