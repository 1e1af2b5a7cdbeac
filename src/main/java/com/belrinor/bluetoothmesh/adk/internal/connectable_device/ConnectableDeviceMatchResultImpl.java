/*
 * Holds the outcome of matching a device's advertisement against a network: the network index and
 * a MatchResult. Both values are filled in through setters, and the result is turned from a raw
 * integer code into the enum.
 */
package com.belrinor.bluetoothmesh.adk.internal.connectable_device;

import com.belrinor.bluetoothmesh.adk.connectable_device.ConnectableDeviceMatchResult;

public class ConnectableDeviceMatchResultImpl implements ConnectableDeviceMatchResult {

    private int networkIndex;
    private MatchResult matchResult;

    @Override
    public MatchResult getMatchResult() {
        return this.matchResult;
    }

    @Override
    public int getNetworkIndex() {
        return this.networkIndex;
    }

    /**
     * Codes 0, 1 and 2 map to NO_MATCH, NETWORK_MATCH and IDENTITY_MATCH; any other code leaves
     * the earlier value in place, which is null if it was never set.
     */
    public void setMatchResult(int matchResult){
        switch (matchResult){
            case 0:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.NO_MATCH;
                break;
            case 1:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.NETWORK_MATCH;
                break;
            case 2:
                this.matchResult = ConnectableDeviceMatchResult.MatchResult.IDENTITY_MATCH;
                break;
        }
    }

    public void setNetworkIndex(int networkIndex) {
        this.networkIndex = networkIndex;
    }
}
