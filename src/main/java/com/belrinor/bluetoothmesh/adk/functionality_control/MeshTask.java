package com.belrinor.bluetoothmesh.adk.functionality_control;

/**
 * A running subscription to notifications or publications; cancel ends it.
 */
public interface MeshTask {

    /**
     * Ends the subscription, so no further notifications or publications are delivered to it.
     */
    void cancel();
}
