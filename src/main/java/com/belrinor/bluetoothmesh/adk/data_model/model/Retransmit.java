package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * How often a published message is sent again, and at what interval.
 */
public interface Retransmit {
    /**
     * The number of sends after the first one, not the total.
     */
    Integer getCount();

    Integer getInterval();
}
