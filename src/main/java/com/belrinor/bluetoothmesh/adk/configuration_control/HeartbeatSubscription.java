package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Heartbeat subscription state of a node.
 */
public interface HeartbeatSubscription {

    int getSourceAddress();

    int getDestinationAddress();

    /**
     * Period and count are the log-encoded field values, not seconds or counts.
     */
    int getPeriodLogarithm();

    int getCountLogarithm();

    int getHopMinimum();

    int getHopMaximum();
}
