package com.belrinor.bluetoothmesh.adk.configuration_control;

/**
 * Receives the heartbeat messages of the local heartbeat subscription.
 */
public interface HeartbeatHandler {

    /**
     * sourceAddress sent the heartbeat; destinationAddress is where it was sent.
     */
    void receive(int sourceAddress, int destinationAddress, int count);
}
