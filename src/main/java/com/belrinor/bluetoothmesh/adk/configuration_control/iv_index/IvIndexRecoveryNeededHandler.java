package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

/**
 * Called when the stack sees a network IV index too far ahead of the node's own, so IV index
 * recovery is needed.
 */
public interface IvIndexRecoveryNeededHandler {

    /**
     * nodeIvIndex is the stack's own index; networkIvIndex the one seen on the network.
     */
    void handle(int nodeIvIndex, int networkIvIndex);
}
