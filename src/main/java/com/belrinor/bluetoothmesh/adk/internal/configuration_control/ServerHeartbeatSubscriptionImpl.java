/*
 * Immutable snapshot of the heartbeat subscription state reported by the configuration server. The
 * package-private constructor copies each field of a HeartbeatSubscribeResult once, so later
 * changes to that result object do not affect this instance. The adapter builds one per
 * getHeartbeatSubscription call, and callers read it through the ServerHeartbeatSubscription
 * getters.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.ServerHeartbeatSubscription;
import com.belrinor.bluetoothmesh.adk_low.HeartbeatSubscribeResult;

import java.util.Objects;

public class ServerHeartbeatSubscriptionImpl implements ServerHeartbeatSubscription {

    /**
     * Taken from the result's start field; it is the only long field and is part of equality and
     * hashing.
     */
    private final long startTimestamp;
    private final int sourceAddress;
    private final int destinationAddress;
    private final int count;
    private final int periodLogarithm;
    /**
     * Copied from remaining_log, next to the period logarithm taken from period_log.
     */
    private final int remainingLogarithm;
    private final int hopMinimum;
    private final int hopMaximum;

    /**
     * Package-private, so instances come from code in this package such as the server adapter.
     */
    ServerHeartbeatSubscriptionImpl(HeartbeatSubscribeResult heartbeatSubscribeResult) {
        startTimestamp = heartbeatSubscribeResult.start;
        sourceAddress = heartbeatSubscribeResult.src;
        destinationAddress = heartbeatSubscribeResult.dst;
        count = heartbeatSubscribeResult.count;
        periodLogarithm = heartbeatSubscribeResult.period_log;
        remainingLogarithm = heartbeatSubscribeResult.remaining_log;
        hopMinimum = heartbeatSubscribeResult.hop_min;
        hopMaximum = heartbeatSubscribeResult.hop_max;
    }

    /**
     * Compares the runtime class and all eight fields, including the start timestamp. Two
     * snapshots of the same subscription with different start values are therefore not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerHeartbeatSubscriptionImpl that = (ServerHeartbeatSubscriptionImpl) o;
        return startTimestamp == that.startTimestamp &&
                sourceAddress == that.sourceAddress &&
                destinationAddress == that.destinationAddress &&
                count == that.count &&
                periodLogarithm == that.periodLogarithm &&
                remainingLogarithm == that.remainingLogarithm &&
                hopMinimum == that.hopMinimum &&
                hopMaximum == that.hopMaximum;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getDestinationAddress() {
        return destinationAddress;
    }

    @Override
    public int getHopMaximum() {
        return hopMaximum;
    }

    @Override
    public int getHopMinimum() {
        return hopMinimum;
    }

    @Override
    public int getPeriodLogarithm() {
        return periodLogarithm;
    }

    @Override
    public int getRemainingLogarithm() {
        return remainingLogarithm;
    }

    @Override
    public int getSourceAddress() {
        return sourceAddress;
    }

    @Override
    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * Covers the same eight fields as equals, keeping equal snapshots at the same hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(startTimestamp, sourceAddress, destinationAddress, count, periodLogarithm, remainingLogarithm, hopMinimum, hopMaximum);
    }

    /**
     * Prints every field under its Java field name rather than the result's underscore names.
     */
    @Override
    public String toString() {
        return "ServerHeartbeatSubscriptionImpl{" +
                "startTimestamp=" + startTimestamp +
                ", sourceAddress=" + sourceAddress +
                ", destinationAddress=" + destinationAddress +
                ", count=" + count +
                ", periodLogarithm=" + periodLogarithm +
                ", remainingLogarithm=" + remainingLogarithm +
                ", hopMinimum=" + hopMinimum +
                ", hopMaximum=" + hopMaximum +
                '}';
    }
}
