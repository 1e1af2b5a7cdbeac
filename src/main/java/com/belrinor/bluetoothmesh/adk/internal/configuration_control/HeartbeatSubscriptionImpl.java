/*
 * Immutable value holding one heartbeat subscription setting: source and destination addresses,
 * count and period logarithms, and a minimum and maximum hop value.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control;

import com.belrinor.bluetoothmesh.adk.configuration_control.HeartbeatSubscription;

import java.util.Objects;

public class HeartbeatSubscriptionImpl implements HeartbeatSubscription {

    private final int sourceAddress;
    private final int destinationAddress;
    private final int countLogarithm;
    private final int periodLogarithm;
    private final int hopMinimum;
    private final int hopMaximum;

    public HeartbeatSubscriptionImpl(int sourceAddress, int destinationAddress,
                                     int countLogarithm, int periodLogarithm,
                                     int hopMinimum, int hopMaximum) {
        this.sourceAddress = sourceAddress;
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.hopMinimum = hopMinimum;
        this.hopMaximum = hopMaximum;
    }

    /**
     * Two instances are equal only when they have the same runtime class and all six fields match.
     * Subclass instances therefore never equal this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeartbeatSubscriptionImpl that = (HeartbeatSubscriptionImpl) o;
        return sourceAddress == that.sourceAddress &&
                destinationAddress == that.destinationAddress &&
                countLogarithm == that.countLogarithm &&
                periodLogarithm == that.periodLogarithm &&
                hopMinimum == that.hopMinimum &&
                hopMaximum == that.hopMaximum;
    }

    @Override
    public int getCountLogarithm() {
        return countLogarithm;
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
    public int getSourceAddress() {
        return sourceAddress;
    }

    /**
     * Hashes the same six fields that equals compares, so equal objects always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sourceAddress, destinationAddress, countLogarithm, periodLogarithm, hopMinimum, hopMaximum);
    }

    /**
     * The labels for count and period say subscribeCountLogarithm and subscribePeriodLogarithm,
     * unlike the field names.
     */
    @Override
    public String toString() {
        return "HeartbeatSubscription{" +
                "sourceAddress=" + sourceAddress +
                ", destinationAddress=" + destinationAddress +
                ", subscribeCountLogarithm=" + countLogarithm +
                ", subscribePeriodLogarithm=" + periodLogarithm +
                ", hopMinimum=" + hopMinimum +
                ", hopMaximum=" + hopMaximum +
                '}';
    }
}
