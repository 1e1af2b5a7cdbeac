/*
 * Holds a retransmission count and interval as boxed Integers. The public constructor sets both,
 * while the package-private no-argument constructor leaves both null.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Retransmit;

public class RetransmitImpl implements Retransmit {

    private Integer count;
    private Integer interval;

    public RetransmitImpl(Integer count, Integer interval) {
        this();
        this.count = count;
        this.interval = interval;
    }

    RetransmitImpl() {}

    @Override
    public Integer getCount() {
        return count;
    }

    @Override
    public Integer getInterval() {
        return interval;
    }

}
