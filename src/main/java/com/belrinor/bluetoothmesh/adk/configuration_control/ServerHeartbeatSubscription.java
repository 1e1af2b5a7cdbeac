package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Heartbeat subscription state of the local configuration server.
 */
public interface ServerHeartbeatSubscription {

    int getSourceAddress();

    int getDestinationAddress();

    int getPeriodLogarithm();

    int getRemainingLogarithm();

    /**
     * A plain number of heartbeats, unlike the logarithm fields.
     */
    int getCount();

    int getHopMinimum();

    int getHopMaximum();

    long getStartTimestamp();
}
