package com.belrinor.bluetoothmesh.adk.data_model;

/**
 * The security a node was provisioned with, or the lowest one of a subnet's nodes.
 */
public enum Security {
    /**
     * LOW comes before HIGH; a subnet's minimum is the lowest security of its nodes.
     */
    LOW,
    HIGH
}
