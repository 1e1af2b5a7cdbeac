package com.belrinor.bluetoothmesh.adk.connectable_device;

/**
 * Outcome of matching a proxy advertisement against the networks known to the stack.
 */
public interface ConnectableDeviceMatchResult {

    enum MatchResult {
        NO_MATCH,
        NETWORK_MATCH,
        IDENTITY_MATCH
    }

    /**
     * Which kind of match the advertisement gave; NO_MATCH means it fits none of the known
     * networks.
     */
    MatchResult getMatchResult();

    /**
     * @return index of the network key the advertisement matched
     */
    int getNetworkIndex();
}
