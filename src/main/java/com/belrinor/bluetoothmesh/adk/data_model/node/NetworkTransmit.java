package com.belrinor.bluetoothmesh.adk.data_model.node;

/**
 * How often a node sends each network message, and at what interval.
 */
public interface NetworkTransmit {
    /**
     * Integer values can be null; check them before unboxing into arithmetic.
     */
    Integer getCount();

    Integer getInterval();
}
