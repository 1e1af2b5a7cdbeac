package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * How often a node retransmits each relayed message, and at what interval.
 */
public interface RelayRetransmit {
    /**
     * Count and interval for relayed messages, separate from the node's own NetworkTransmit.
     */
    Integer getCount();

    Integer getInterval();
}
