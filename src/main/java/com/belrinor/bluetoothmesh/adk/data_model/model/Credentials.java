package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * The credentials a model publishes with.
 */
public enum Credentials {
    /**
     * Master materials come from the network key; friendship materials come from a friendship.
     */
    MASTER_SECURITY_MATERIALS,
    FRIENDSHIP_SECURITY_MATERIALS
}
