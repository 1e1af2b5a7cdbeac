/*
 * Count and interval pair for a node's network transmit setting, with no setters; the two-argument
 * constructor sets both, the empty one leaves both null.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.node;

import com.belrinor.bluetoothmesh.adk.data_model.node.NetworkTransmit;

public class NetworkTransmitImpl implements NetworkTransmit {
    private Integer count;
    private Integer interval;

    public NetworkTransmitImpl(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    public NetworkTransmitImpl() {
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
